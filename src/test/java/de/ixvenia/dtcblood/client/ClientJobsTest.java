/*
 * Tests the client side from its entry points: particles sent by the server, client ticks driving
 * droplets, splats, mist and wall runs, and the registered config screen factory. JUnit makes a
 * new instance for each test, so each one starts with its own fresh world. After each test,
 * defaults removes the client config file, stops rain and ticks 20 times, giving the client
 * settings refresh a chance to return to defaults before the next test. Most assertions read the
 * particle engine's list, the counts kept by BloodClient, or quads extracted for the main camera.
 */
package de.ixvenia.dtcblood.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvenia.dtcblood.TestWorld;
import de.ixvenia.dtcblood.api.DtcBlood;
import de.ixvenia.dtcblood.client.particle.DropletParticle;
import de.ixvenia.dtcblood.client.particle.MistParticle;
import de.ixvenia.dtcblood.client.particle.SplatParticle;
import de.ixvenia.dtcblood.client.particle.WallRunParticle;
import de.ixvenia.dtcblood.config.BloodClientConfig;
import de.ixvenia.dtcblood.core.ColorUtil;
import de.ixvenia.dtcblood.example.Example;
import de.ixvenia.dtcblood.particle.SprayOptions;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client jobs from their starts: particles sent by the server, client ticks, the registered factory. */
class ClientJobsTest {
    /**
     * One colour for every test particle, so splats can be compared with it exactly.
     */
    static final int DARK = 0xFF5E0B0B;
    static final String CLIENT = "b7_blood-client.toml";

    private final ServerLevel server = TestWorld.fresh();
    private final Minecraft mc = TestWorld.mc();

    /**
     * The 20 ticks after the reset give the client's twenty-tick config refresh a chance to run,
     * so later tests see default settings.
     */
    @AfterEach
    void defaults() {
        TestWorld.resetConfig(BloodClientConfig.SPEC, CLIENT);
        server.setRaining(false);
        TestWorld.tick(server, 20);
    }

    /**
     * Keeps the engine's order, which is creation order; several tests rely on that order.
     */
    private <T extends Particle> List<T> all(Class<T> type) {
        return mc.particleEngine.particles().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private List<QuadParticleRenderState.Quad> quads() {
        return mc.particleEngine.extract(mc.gameRenderer.mainCamera(), 0f).quads();
    }

    private static String sprite(SplatParticle splat) {
        return splat.sprite().name().getPath();
    }

    /**
     * Sends one spray with count 1 and zero spread, so the only variation comes from the spray
     * options; back set to 1 makes the droplets fly against the direction, as the second spray
     * below shows.
     */
    private void spray(double x, double y, double z, float dx, float dy, float dz, float back) {
        server.sendParticles(new SprayOptions(DARK, 1.5f, dx, dy, dz, 0.3f, 0.24f, back, 0), x, y, z, 1, 0, 0, 0, 0);
    }

    @Test
    void sprayBecomesDropletsAndMistAboveGroundAndCloudsUnderWater() {
        spray(0, 2.5, 0, 0, 0, 1, 0);
        List<DropletParticle> forward = all(DropletParticle.class);
        // At least 18 droplets, each moving in +z, the direction the spray was sent.
        assertTrue(forward.size() >= 18, "droplets: " + forward.size());
        assertTrue(forward.stream().allMatch(d -> d.getDeltaMovement().z > 0));
        assertFalse(all(MistParticle.class).isEmpty());
        spray(0, 2.5, 0, 0, 0, 1, 1);
        // Only droplets that were not in the first batch are checked; they all move in -z, because
        // back was 1.
        assertTrue(all(DropletParticle.class).stream().filter(d -> !forward.contains(d))
                .allMatch(d -> d.getDeltaMovement().z < 0));

        // Example.world clears the particle engine, so none of the earlier droplets remain to hide
        // the result.
        ServerLevel wet = Example.world();
        TestWorld.tick(wet, 1);
        // Water at (0, 2, 0) contains the spray origin (0.5, 2.5, 0.5), so the spray yields only
        // mist and no droplets.
        wet.setBlock(new BlockPos(0, 2, 0), TestWorld.WATER);
        wet.sendParticles(new SprayOptions(DARK, 1.5f, 0, 0, 1, 0.3f, 0.24f, 0, 0), 0.5, 2.5, 0.5, 1, 0, 0, 0, 0);
        assertTrue(all(DropletParticle.class).isEmpty());
        assertFalse(all(MistParticle.class).isEmpty());
    }

    @Test
    void dropletsLandAsSplatsGlancingOnesDirectionalWallsRunAndWaterClouds() {
        // Falling from y 2 onto the floor top at y 1; after 30 ticks nothing is left in flight,
        // and every splat faces UP at exactly y 1.
        spray(0, 2, 0, 0, -1, 0, 0);
        TestWorld.tick(server, 30);
        assertTrue(BloodClient.droplets().size() == 0 && BloodClient.splats().size() > 0);
        assertTrue(all(SplatParticle.class).stream().allMatch(s -> s.ticket().face() == Direction.UP.ordinal()
                && s.baseColor() == DARK && Math.abs(s.getPos().y - 1) < 1e-9));

        // Fast sideways at 0.5 and slow down at -0.1, just 0.05 above the floor, so the impact is
        // glancing and picks one of the directional sprites splat_6 to splat_8.
        BloodEffects.droplet(mc.level, -3, 1.05, -3, 0.5, -0.1, 0, DARK, 1f, 0, 0, false);
        TestWorld.tick(server, 1);
        SplatParticle glancing = all(SplatParticle.class).stream().filter(s -> s.getPos().x > -3.5 && s.getPos().x < -2)
                .findFirst().orElseThrow();
        assertTrue(sprite(glancing).matches("splat_[678]"), sprite(glancing));

        // Thirty droplets along z from -7.5 in steps of 0.5, starting at x 3.5 and moving +x at
        // 0.6, so they reach the wall's west face at x 4 within two ticks.
        for (int i = 0; i < 30; i++) {
            BloodEffects.droplet(mc.level, 3.5, 2.5, -7.5 + i * 0.5, 0.6, 0.1, 0, DARK, 1f, 0, 0, false);
        }
        TestWorld.tick(server, 2);
        assertTrue(all(SplatParticle.class).stream().anyMatch(s -> s.ticket().face() == Direction.WEST.ordinal()));
        assertFalse(all(WallRunParticle.class).isEmpty());

        // Water fills (-5, 1, 5), so the droplet falling from (-4.5, 2.5, 5.5) lands in it; it
        // must add exactly one mist and leave no splat at x < -4.
        server.setBlock(new BlockPos(-5, 1, 5), TestWorld.WATER);
        int mists = BloodClient.mists().size();
        BloodEffects.droplet(mc.level, -4.5, 2.5, 5.5, 0, -0.2, 0, DARK, 1f, 0, 0, false);
        TestWorld.tick(server, 3);
        assertEquals(mists + 1, BloodClient.mists().size());
        assertTrue(all(SplatParticle.class).stream().noneMatch(s -> s.getPos().x < -4));
    }

    @Test
    void poolSplatDropAndDripParticles() {
        DtcBlood.pool(server, new Vec3(0, 1.2, 0), DARK, 1f);
        DtcBlood.splat(server, new Vec3(2, 1.5, 2), DARK, 0.2f, new Vec3(0, -0.5, 0));
        List<SplatParticle> decals = all(SplatParticle.class);
        assertEquals(2, decals.size());
        // The pool was created first, so it is index 0 in creation order.
        assertTrue(decals.get(0).wetPool() && !decals.get(1).wetPool());
        // The splat sent at y 1.5 with downward motion lies on the floor top at y 1.0.
        assertEquals(1.0, decals.get(1).getPos().y, 1e-9);

        DtcBlood.drop(server, new Vec3(-2, 3, -2), DARK, 0.5f, new Vec3(0.1, 0, 0));
        DtcBlood.drip(server, new Vec3(-2, 3, 2), DARK);
        List<DropletParticle> drops = all(DropletParticle.class);
        assertEquals(2, drops.size());
        TestWorld.tick(server, 3);
        // After 3 ticks the drop has moved more than 0.2 in +x from its start, driven by its 0.1
        // per tick motion.
        assertTrue(drops.get(0).getPos().x > -2 + 0.2);
        // The drip has not moved at all: its position string is still exactly the spawn point.
        assertEquals(new Vec3(-2, 3, 2).toString(), drops.get(1).getPos().toString());
    }

    @Test
    void splatsDryFadeAgeFasterInRainAndDieWithTheirBlock() {
        // A short splat lifetime and drying time; the 20 ticks after writing give the config
        // refresh a chance to apply them.
        TestWorld.config(BloodClientConfig.SPEC, CLIENT, "[splats]\nsplatLifetime = 5\ndryingTime = 2\n");
        TestWorld.tick(server, 20);
        DtcBlood.splat(server, new Vec3(0, 1.5, 0), DARK, 0.2f, Vec3.ZERO);
        SplatParticle splat = all(SplatParticle.class).get(0);
        String wetSprite = sprite(splat);
        int wetColour = quads().get(0).color();
        // By 32 ticks the splat has dried: it shows a different sprite and a lower red channel
        // than when it was wet.
        TestWorld.tick(server, 32);
        assertNotEquals(wetSprite, sprite(splat));
        assertTrue(ColorUtil.r(quads().get(0).color()) < ColorUtil.r(wetColour));
        boolean faded = false;
        // Up to 90 more ticks, recording whether alpha ever fell below 255 before the splat died.
        for (int i = 0; i < 90 && splat.isAlive(); i++) {
            faded |= ColorUtil.a(quads().get(0).color()) < 255;
            TestWorld.tick(server, 1);
        }
        assertTrue(faded);
        assertFalse(splat.isAlive());

        // In rain a new splat is gone within 45 ticks; the dry-weather splat above lived more than
        // 32.
        server.setRaining(true);
        DtcBlood.splat(server, new Vec3(2, 1.5, 0), DARK, 0.2f, Vec3.ZERO);
        TestWorld.tick(server, 45);
        assertTrue(all(SplatParticle.class).isEmpty());
        server.setRaining(false);

        // This splat lies on the floor block (-3, 0, 0); once that block becomes air, the splat is
        // gone within 21 ticks.
        DtcBlood.splat(server, new Vec3(-2.5, 1.5, 0.5), DARK, 0.2f, Vec3.ZERO);
        server.setBlock(new BlockPos(-3, 0, 0), BlockState.AIR);
        TestWorld.tick(server, 21);
        assertTrue(all(SplatParticle.class).isEmpty());
    }

    @Test
    void ceilingSplatsDrip() {
        // A ceiling row at y 4 above z 3; the splats moving upward from y 3.5 stick to its
        // underside and face DOWN.
        for (int x = -8; x <= 8; x++) {
            server.setBlock(new BlockPos(x, 4, 3), Example.STONE);
        }
        for (int i = 0; i < 20; i++) {
            DtcBlood.splat(server, new Vec3(-7 + i * 0.7, 3.5, 3.5), DARK, 0.2f, new Vec3(0, 1, 0));
        }
        assertTrue(all(SplatParticle.class).stream().allMatch(s -> s.ticket().face() == Direction.DOWN.ordinal()));
        // Within 250 ticks drips from the ceiling reach the floor and leave at least one splat
        // facing UP.
        TestWorld.tick(server, 250);
        assertTrue(all(SplatParticle.class).stream().anyMatch(s -> s.ticket().face() == Direction.UP.ordinal()));
    }

    @Test
    void badlyWoundedZombieDripsButABloodlessOneNever() {
        // An entity typed armor_stand at 1 health makes no blood in 400 ticks, while a zombie at 1
        // health makes some within 800.
        LivingEntity stand = TestWorld.mob(server, "armor_stand", 0.5f, 2f);
        stand.setHealth(1);
        TestWorld.tick(server, 400);
        assertEquals(0, BloodClient.splats().size() + BloodClient.droplets().size());
        TestWorld.zombie(server, 0, 1, 0).setHealth(1);
        TestWorld.tick(server, 800);
        assertTrue(BloodClient.splats().size() + BloodClient.droplets().size() > 0);
    }

    @Test
    void playerWalkingThroughAFreshPoolLeavesTenAlternatingFadingPrints() {
        DtcBlood.pool(server, new Vec3(0, 1.2, 0), DARK, 1f);
        // Waits 70 ticks after the pool appears before the walk begins.
        TestWorld.tick(server, 70);
        Player walker = TestWorld.player(server, 0, 1, -0.5);
        walker.setOnGround(true);
        // Forty-five steps of 0.2 move the walker from z -0.5 to 8.5.
        for (int i = 0; i < 45; i++) {
            walker.setPos(0, 1, walker.getZ() + 0.2);
            TestWorld.tick(server, 1);
        }
        // Creation order; the last soaking may fall on the tick of a full-strength print in the pool.
        List<SplatParticle> all = all(SplatParticle.class).stream().filter(s -> sprite(s).matches("pool_[6-9]"))
                .collect(Collectors.toList());
        // The last ten prints in creation order: the first is at full alpha, each later one is
        // fainter, and each steps to the other side of x from the one before.
        List<SplatParticle> prints = all.subList(all.size() - 10, all.size());
        List<Integer> alphas = prints.stream().map(this::alpha).toList();
        // Nine prints in all are below full alpha; the single full-strength one is the first of
        // the ten.
        assertEquals(9, all.stream().filter(s -> alpha(s) < 255).count());
        assertEquals(255, alphas.get(0));
        for (int i = 1; i < prints.size(); i++) {
            assertTrue(Math.signum(prints.get(i).getPos().x) == -Math.signum(prints.get(i - 1).getPos().x));
            assertTrue(alphas.get(i) < alphas.get(i - 1), alphas.toString());
        }
        // The last print lies more than 0.7 behind the walker's final z of 8.5.
        assertTrue(prints.get(9).getPos().z < 8.5 - 0.7);
    }

    private int alpha(SplatParticle splat) {
        // A new render state holds only this splat's quad, so index 0 is that quad.
        QuadParticleRenderState state = new QuadParticleRenderState();
        splat.extract(state, mc.gameRenderer.mainCamera(), 0f);
        return ColorUtil.a(state.quads().get(0).color());
    }

    @Test
    void clientConfigRefreshesEveryTwentyTicksCapsEvictOldestAndALevelChangeClears() {
        // A cap of 2 splats; the 20 ticks after writing let the refresh copy the values into
        // ClientSettings.
        TestWorld.config(BloodClientConfig.SPEC, CLIENT, "[general]\nmaxSplats = 2\nintensity = 0.5\n");
        TestWorld.tick(server, 20);
        assertEquals(2, ClientSettings.maxSplats);
        assertEquals(0.5f, ClientSettings.intensity);
        for (int i = 0; i < 3; i++) {
            DtcBlood.splat(server, new Vec3(-3 + 2 * i, 1.5, 0), DARK, 0.2f, Vec3.ZERO);
        }
        List<SplatParticle> splats = all(SplatParticle.class);
        // The third splat pushes out the oldest one, so only the last two stay alive.
        assertFalse(splats.get(0).isAlive());
        assertTrue(splats.get(1).isAlive() && splats.get(2).isAlive());

        TestWorld.tick(server, 1);
        // Ticking a newly built world, whose client level is a new one, empties BloodClient's
        // splat list.
        TestWorld.tick(Example.world(), 1);
        assertEquals(0, BloodClient.splats().size());
    }

    @Test
    void quadsLieOnTheirFaceOrStreakAlongTheMotion() {
        DtcBlood.splat(server, new Vec3(0, 1.5, 0), DARK, 0.2f, Vec3.ZERO);
        QuadParticleRenderState.Quad decal = quads().get(0);
        // Rotating +Z by the decal's quaternion gives straight up, so the decal lies flat on the
        // floor.
        Vector3f normal = new Quaternionf(decal.qx(), decal.qy(), decal.qz(), decal.qw()).transform(new Vector3f(0, 0, 1));
        assertEquals(1f, normal.y, 1e-5);
        // Quad positions are relative to the camera at y 3, so a decal on the floor at y 1 sits at
        // about -2.
        assertEquals(1 - 3, decal.y(), 0.02);

        mc.particleEngine.particles().clear();
        BloodEffects.droplet(mc.level, 0, 3, 0, 0.4, 0, 0, DARK, 1f, 0, 0, false);
        QuadParticleRenderState.Quad streak = quads().get(0);
        // The droplet moves in +x, and the streak's +Y turns onto +x.
        Vector3f up = new Quaternionf(streak.qx(), streak.qy(), streak.qz(), streak.qw()).transform(new Vector3f(0, 1, 0));
        assertEquals(1f, up.x, 1e-5);
        // The streak's texture covers less than half of the sprite's height.
        assertTrue(streak.v1() - streak.v0() < 1f / 2);
    }

    @Test
    void registeredFactoryOpensTheConfigScreenOfTheMod() {
        var container = TestWorld.boot();
        // Builds the screen through the factory registered on the boot container, with null passed
        // as the parent screen.
        var screen = container.getExtensionPoint(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        assertSame(container, assertInstanceOf(ConfigurationScreen.class, screen).container());
        assertEquals("b7_blood", container.getModId());
    }
}
