/*
 * Boots the mod once, builds a small world that the client and server levels share, and runs a
 * scripted hit and kill. It prints what the server sent and what the client holds after each step.
 * boot must run before world and tick, because the particle providers only exist once the mod bus
 * has carried their registration event. world replaces the client level and empties the particle
 * engine, so each call starts clean. tick advances game time, posts the client tick event and then
 * ticks the particle engine. report empties the server's sent list, so each report shows only what
 * is new.
 */
package de.ixvenia.dtcblood.example;

import de.ixvenia.dtcblood.DtcBlood;
import de.ixvenia.dtcblood.client.BloodClient;
import de.ixvenia.dtcblood.client.DtcBloodClient;
import de.ixvenia.dtcblood.client.particle.SplatParticle;
import de.ixvenia.dtcblood.client.particle.WallRunParticle;
import de.ixvenia.dtcblood.core.ColorUtil;
import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.SprayOptions;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The host's part, as NeoForge and the game would do it: boots the mod, builds a small world
 * (a stone floor and a wall) shared by the client and server level, and lets a player hit and
 * kill a zombie while the client ticks. Run: {@code mvn -q compile exec:java}.
 */
public final class Example {
    /**
     * Handed to both entry constructors; the particle provider registration is posted on this same
     * bus, so it reaches listeners those constructors added to it.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    /**
     * A full block shape with the solid flag set and no fluid; the floor, the wall and the tests'
     * extra blocks all use it.
     */
    public static final BlockState STONE = new BlockState(VoxelShape.block(), true, FluidState.EMPTY);
    /**
     * Width 0.6 and height 1.95, the sizes the zombie's bounding box takes from its type.
     */
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Identifier.parse("zombie"), 0.6f, 1.95f);
    public static final EntityType<Player> PLAYER = new EntityType<>(Identifier.parse("player"), 0.6f, 1.8f);
    /**
     * The player's hit in main and its kill both use this type, so both events carry the same
     * damage kind.
     */
    public static final DamageType PLAYER_ATTACK = new DamageType(Identifier.parse("player_attack"));

    /**
     * Stays null until the first boot; once set, later calls return it unchanged and no second set
     * of entry classes is built on the shared bus.
     */
    private static ModContainer container;

    private Example() {}

    /**
     * Constructs the mod once per JVM as NeoForge does: its container with the config folder,
     * both entry classes (a client is also a server in single player), then the particle
     * providers' registration on the mod bus.
     */
    public static synchronized ModContainer boot(Path configDir) {
        // The check and the assignment sit inside a synchronized method, so two threads booting at
        // once still construct the mod only once.
        if (container == null) {
            container = new ModContainer(DtcBlood.MOD_ID, configDir);
            new DtcBlood(MOD_BUS, container);
            // Built after the common entry and on the same bus and container, as in a
            // single-player client that also runs the server.
            new DtcBloodClient(MOD_BUS, container);
            // Posted last, after both constructors, so any provider listener they put on MOD_BUS
            // is already registered when the event arrives.
            MOD_BUS.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
        }
        return container;
    }

    /** A new world for both sides: stone floor with its top at y 1, a wall from x 4, camera nearby. */
    public static ServerLevel world() {
        ServerLevel server = new ServerLevel();
        // A 17 by 17 floor at y 0, from -8 to 8 on x and z; a full block there puts the walkable
        // top at y 1.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                server.setBlock(new BlockPos(x, 0, z), STONE);
            }
        }
        // The wall occupies x 4 from y 1 to 3, so its west face lies at x 4 and its top at y 4.
        for (int y = 1; y <= 3; y++) {
            for (int z = -8; z <= 8; z++) {
                server.setBlock(new BlockPos(4, y, z), STONE);
            }
        }
        Minecraft mc = Minecraft.getInstance();
        // Clears the previous world's particles; tests depend on this when they build a second
        // world and expect only new particles.
        mc.particleEngine.particles().clear();
        // The client level wraps the server level just built, so blocks placed on the server are
        // what client particles collide with.
        mc.level = new ClientLevel(server);
        mc.gameRenderer.mainCamera().setPosition(new Vec3(0, 3, -5));
        return server;
    }

    /** One client tick as the game runs it: the tick event, then the particle engine. */
    public static void tick(ServerLevel server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Game time rises by one per loop, so tick(server, 40) moves it forward by exactly 40.
            server.setGameTime(server.getGameTime() + 1);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            Minecraft.getInstance().particleEngine.tick();
        }
    }

    public static void main(String[] args) {
        boot(Path.of("config"));
        ServerLevel server = world();
        Zombie zombie = new Zombie(ZOMBIE, server);
        zombie.setPos(2, 1, 0);
        Player player = new Player(PLAYER, server);
        player.setPos(0, 1, 0);
        server.addEntity(zombie);
        server.addEntity(player);
        // Sets the client's own player, which client code can read through
        // Minecraft.getInstance().
        Minecraft.getInstance().player = player;

        System.out.println("== The player hits the zombie for 6");
        // Health is set by hand, because the damage event posted below only reports the 6 damage
        // and does not lower health itself.
        zombie.setHealth(14);
        // The player is both the direct and the causing entity.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(zombie, new DamageSource(PLAYER_ATTACK, player, player, null), 6));
        // Reporting before any tick shows only what the damage handler sent; the client particles
        // appear after the 40 ticks that follow.
        report(server);
        tick(server, 40);
        report(server);

        System.out.println("== The zombie dies");
        zombie.setHealth(0);
        // Health is set to 0 first, so listeners see a dead zombie when the death event arrives.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(zombie, new DamageSource(PLAYER_ATTACK, player, player, null)));
        tick(server, 80);
        report(server);
    }

    private static void report(ServerLevel server) {
        for (ServerLevel.Sent sent : server.sent()) {
            // Only SprayOptions and BlobOptions are handled; any other options type in the sent
            // list throws ClassCastException at this cast.
            int colour = sent.options() instanceof SprayOptions spray ? spray.color() : ((BlobOptions) sent.options()).color();
            System.out.println("sent " + DeferredRegister.idOf(sent.options().getType()) + " colour "
                    + ColorUtil.format(colour) + " at " + new Vec3(sent.x(), sent.y(), sent.z()) + ": " + sent.options());
        }
        // Clearing here means the next report lists only sends made after this one.
        server.sent().clear();
        Minecraft mc = Minecraft.getInstance();
        System.out.println("droplets in flight: " + BloodClient.droplets().size()
                + ", mist puffs: " + BloodClient.mists().size() + ", decals: " + BloodClient.splats().size());
        for (Particle particle : mc.particleEngine.particles()) {
            if (particle instanceof SplatParticle splat) {
                // The ticket stores the face as a Direction ordinal, so values()[face] turns it
                // back into the direction's name.
                System.out.println("  splat on " + Direction.values()[splat.ticket().face()] + " at "
                        + particle.getPos() + " size " + splat.ticket().radius() + " colour "
                        + ColorUtil.format(splat.baseColor()) + (splat.wetPool() ? " (pool)" : ""));
            } else if (particle instanceof WallRunParticle) {
                System.out.println("  wall run at " + particle.getPos());
            }
        }
        // Extraction uses partial tick 0 with the main camera and counts the quads the visible
        // particles produce.
        System.out.println("quads extracted for the camera: "
                + mc.particleEngine.extract(mc.gameRenderer.mainCamera(), 0f).quads().size());
    }
}
