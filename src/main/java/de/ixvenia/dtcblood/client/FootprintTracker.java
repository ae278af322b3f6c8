package de.ixvenia.dtcblood.client;

import de.ixvenia.dtcblood.client.particle.SplatParticle;
import de.ixvenia.dtcblood.core.DecalBook;
import de.ixvenia.dtcblood.core.Footprints;
import de.ixvenia.dtcblood.core.Lod;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Blood footprints: players and zombies that step through a wet pool leave printed steps behind them.
 */
public final class FootprintTracker {
    /** Maximum distance from the camera at which walkers are tracked. */
    static final double REACH = 32;

    static final float MAX_POOL_RADIUS = 2.0f;
    static final float INSIDE = 0.8f;
    static final double PLANE_TOLERANCE = 0.06; // blocks

    /** Ticks a vanished walker lingers before its state is evicted. */
    static final int FORGET_AFTER_TICKS = 100;

    private static final Int2ObjectOpenHashMap<Walker> WALKERS = new Int2ObjectOpenHashMap<>();

    private FootprintTracker() {}

    static void clear() {
        WALKERS.clear();
    }

    /** One walker's stride state. */
    private static final class Walker {
        final Footprints prints = new Footprints();
        double lastX;
        double lastZ;
        /** Tick the walker was last seen (eviction clock). */
        int seen;
    }

    /**
     * age is the running tick counter. It drives the staggered pool check and eviction.
     */
    static void tick(Minecraft mc, ClientLevel level, int age) {
        if (!ClientSettings.footprints || ClientSettings.intensity <= 0
                || ClientSettings.maxSplats <= 0
                || !Lod.extrasAllowed(ClientSettings.particleStatus) || !BloodSprites.ready()) {
            // State is dropped while disabled, so re-enabling does not resume old strides or soak.
            if (!WALKERS.isEmpty()) WALKERS.clear();
            return;
        }
        Vec3 camera = mc.gameRenderer.mainCamera().position();
        // The smaller of REACH and the splat distance: the default 48 gives 32, a setting of 20
        // gives 20.
        double reach = Math.min(REACH, ClientSettings.splatDistance);

        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity walker) || !walks(walker)) continue;
            // Squared distances are compared, so no square root is needed.
            if (walker.distanceToSqr(camera) > reach * reach) continue;

            Walker state = WALKERS.get(walker.getId());
            // On first sighting only the position is recorded. There is no previous point yet to
            // measure a stride from.
            if (state == null) {
                state = new Walker();
                state.lastX = walker.getX();
                state.lastZ = walker.getZ();
                state.seen = age;
                WALKERS.put(walker.getId(), state);
                continue;
            }
            state.seen = age;
            double dx = walker.getX() - state.lastX;
            double dz = walker.getZ() - state.lastZ;
            // The last position updates every tick, even off foot, so strides never span time in
            // the air or water.
            state.lastX = walker.getX();
            state.lastZ = walker.getZ();

            boolean walking = onFoot(walker);
            // Look for a fresh pool under the walker every other tick, staggered by entity id.
            if (walking && (age + walker.getId() & 1) == 0) {
                int pool = freshPoolColor(walker.getX(), walker.getY(), walker.getZ());
                if (pool != 0) state.prints.soak(pool);
            }
            // Only a positive result emits a print, and it is passed on as the print's strength.
            float strength = state.prints.walk(Math.sqrt(dx * dx + dz * dz), walking);
            if (strength > 0) {
                BloodEffects.footprint(level, walker.getX(), walker.getY(), walker.getZ(), dx, dz,
                        state.prints.leftFoot(), state.prints.color(), strength);
            }
        }

        // Evict walkers that have not been seen for a while; only checked every FORGET_AFTER_TICKS ticks.
        if (age % FORGET_AFTER_TICKS == 0 && !WALKERS.isEmpty()) {
            // Removing through the values view removes the map entry. Because the check runs every
            // 100 ticks, an unseen walker lingers 101 to 199 ticks.
            WALKERS.values().removeIf(state -> age - state.seen > FORGET_AFTER_TICKS);
        }
    }

    /** Living, non-spectator adult players and zombies leave footprints. */
    static boolean walks(LivingEntity mob) {
        // Baby zombies never leave prints.
        return mob.isAlive() && !mob.isSpectator() && !mob.isBaby()
                && (mob instanceof Player || mob instanceof Zombie);
    }

    /** Whether the walker steps on the ground: contact, and not flying/gliding/riding or in water. */
    private static boolean onFoot(LivingEntity walker) {
        return walker.onGround() && !walker.isPassenger() && !walker.isInWater() && !walker.isFallFlying()
                && !(walker instanceof Player p && p.getAbilities().flying);
    }

    /** The base color of a wet pool covering the given point, or 0 when there is none. */
    static int freshPoolColor(double x, double y, double z) {
        // Only upward-facing splats count, so floor pools can be stepped in.
        DecalBook.Ticket covering = BloodClient.splats().findCovering(Direction.UP.ordinal(), SplatParticle.GROUP_POOL,
                x, y, z, MAX_POOL_RADIUS, INSIDE, PLANE_TOLERANCE);
        if (covering == null || !(covering.owner() instanceof SplatParticle pool) || !pool.wetPool()) return 0;
        int color = pool.baseColor();
        return color != 0 ? color : 0xFF000000; // a zero color would read as "no pool"
    }
}
