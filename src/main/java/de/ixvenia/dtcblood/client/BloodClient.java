/*
 * Holds the client-side blood state used by the particle code: one random source, three capped
 * decal books, a tick counter and a cycling layer index. On each client tick it first resets that
 * state if the level object has changed. Then, while a level is loaded and the game is not paused,
 * it refreshes settings and book capacities every 20 ticks and sweeps finished quads out of the
 * books every 200 ticks. It also advances footprints, and on every fourth tick it may hang drops
 * on wounded living entities near the camera.
 */
package de.ixvenia.dtcblood.client;

import de.ixvenia.dtcblood.client.particle.BloodQuad;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.DecalBook;
import de.ixvenia.dtcblood.core.Lod;
import de.ixvenia.dtcblood.core.Rand;
import de.ixvenia.dtcblood.server.BloodTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client-side blood state: decal books, tick counter and wound drips. */
public final class BloodClient {

    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Adapts the shared RandomSource to the Rand functional interface, so core code draws from the
     * same sequence.
     */
    private static final Rand RAND = RANDOM::nextFloat;

    /**
     * These starting capacities hold only until applyCaps replaces them with the client settings.
     */
    private static final DecalBook DROPLETS = new DecalBook(400, false);
    private static final DecalBook SPLATS = new DecalBook(600, true);
    private static final DecalBook MISTS = new DecalBook(128, false);

    private static ClientLevel currentLevel;
    private static int ticks;
    private static int layer;

    private BloodClient() {}

    public static RandomSource random() {
        return RANDOM;
    }

    public static Rand rand() {
        return RAND;
    }

    public static DecalBook droplets() {
        return DROPLETS;
    }

    public static DecalBook splats() {
        return SPLATS;
    }

    public static DecalBook mists() {
        return MISTS;
    }

    public static int ticks() {
        return ticks;
    }

    /** Next decal layer index, cycling through 0..32767. */
    public static int nextLayer() {
        // The mask keeps the result in range even after the counter overflows; for example, both
        // 32768 and Integer.MIN_VALUE map to 0.
        return layer++ & 0x7FFF;
    }

    /** Clears decal books and footprints when the client level changes. */
    public static void ensureLevel(ClientLevel level) {
        // This is a reference comparison, so unloading to a null level also clears the books once.
        if (level != currentLevel) {
            DROPLETS.clear();
            SPLATS.clear();
            MISTS.clear();
            FootprintTracker.clear();
            currentLevel = level;
            // Settings are refreshed before applyCaps so that the new capacities come from the
            // current values.
            ClientSettings.refresh();
            applyCaps();
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // This runs before the null check so that leaving a world still clears the state.
        ensureLevel(level);
        if (level == null || mc.isPaused()) {
            return;
        }

        ClientSettings.refreshParticleStatus();
        ticks++;
        // Ticks only count while a level is loaded and the game is unpaused, so these intervals
        // are measured in active ticks.
        if (ticks % 20 == 0) {
            ClientSettings.refresh();
            applyCaps();
        }
        if (ticks % 200 == 0) {
            // Each book is passed a predicate that matches only BloodQuad entries that report
            // gone().
            DROPLETS.sweep(o -> o instanceof BloodQuad q && q.gone());
            SPLATS.sweep(o -> o instanceof BloodQuad q && q.gone());
            MISTS.sweep(o -> o instanceof BloodQuad q && q.gone());
        }

        FootprintTracker.tick(mc, level, ticks);

        // The low-bit test lets only one tick in four through. A particle status of 2, drips being
        // disabled, a zero rate or intensity, or sprites not being ready all skip the drips.
        if ((ticks & 3) != 0 || ClientSettings.particleStatus == 2
                || !ClientSettings.woundDrips || ClientSettings.woundDripRate <= 0.0f
                || ClientSettings.intensity <= 0.0f || !BloodSprites.ready()) {
            return;
        }
        woundDrips(mc, level);
    }

    private static void applyCaps() {
        DROPLETS.setCapacity(ClientSettings.maxDroplets);
        SPLATS.setCapacity(ClientSettings.maxSplats);
        MISTS.setCapacity(ClientSettings.maxMists);
    }

    /** Randomly spawns hanging drops on wounded nearby entities below the health threshold. */
    private static void woundDrips(Minecraft mc, ClientLevel level) {
        Vec3 camera = mc.gameRenderer.mainCamera().position();
        float threshold = ClientSettings.woundDripHealth;
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living) || !living.isAlive() || living.isInvisible()) {
                continue;
            }
            if (firstPerson && entity == mc.player) {
                continue;
            }
            if (living.distanceToSqr(camera) > 24.0 * 24.0) {
                continue;
            }
            float max = living.getMaxHealth();
            // Skipping a zero max health avoids dividing by zero in the next step.
            if (max <= 0.0f) {
                continue;
            }
            float fraction = living.getHealth() / max;
            if (fraction >= threshold) {
                continue;
            }
            // The chance scales with how far health is below the threshold. For example, with a
            // threshold of 0.5 and a fraction of 0.25, this gives 0.5 × 0.08 = 0.04, which is then
            // multiplied by the rate, by the intensity capped at 1, and by the LOD factor.
            float chance = (threshold - fraction) / threshold * 0.08f * ClientSettings.woundDripRate
                    * Math.min(1.0f, ClientSettings.intensity)
                    * Lod.localAdmissionFactor(ClientSettings.particleStatus);
            if (RANDOM.nextFloat() >= chance) {
                continue;
            }
            BloodTypes.Type type = BloodTypes.of(living);
            // Only liquid-style bleeders drip. The type lookup comes after the cheap random roll.
            if (type == BloodTypes.Type.NONE || type.style() != BloodTuning.STYLE_LIQUID) {
                continue;
            }
            // x and z fall within ±35% of the bounding-box width, and y falls between 30% and 65%
            // of its height.
            double width = living.getBbWidth() * 0.35;
            double x = living.getX() + (RANDOM.nextFloat() - 0.5) * 2.0 * width;
            double y = living.getY() + living.getBbHeight() * (0.30 + 0.35 * RANDOM.nextFloat());
            double z = living.getZ() + (RANDOM.nextFloat() - 0.5) * 2.0 * width;
            // The size ranges from 0.25 to 0.55, and the integer argument from 2 to 6.
            BloodEffects.hangingDrop(level, x, y, z, type.color(),
                    0.25f + 0.3f * RANDOM.nextFloat(), 2 + RANDOM.nextInt(5));
        }
    }
}
