package de.ixvenia.dtcblood.client;

import de.ixvenia.dtcblood.config.BloodClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ParticleStatus;

/**
 * Cached client config. Hot-path code reads these statics instead of going through the config value layer on every
 * particle or splat. {@link #refresh()} copies the current config values in.
 */
public final class ClientSettings {
    public static float intensity = 1.0f;
    public static int maxDroplets = 400;
    public static int maxSplats = 600;
    public static int maxMists = 128;
    public static double splatDistance = 48;

    /** LOD distances in blocks (see {@link de.ixvenia.dtcblood.core.Lod}). */
    public static double lodNear = 12;
    public static double lodFar = 40;

    /** Splat lifecycle, in ticks. */
    public static float splatLifetimeTicks = 3600;
    public static float dryTicks = 1200;
    public static boolean rainWashing = true;
    public static float rainWashSpeed = 4;

    /** Effect toggles. */
    public static boolean wallDrips = true;
    public static boolean ceilingDrips = true;
    public static boolean mist = true;
    public static boolean waterClouds = true;
    public static boolean splashes = true;
    public static boolean woundDrips = true;
    public static float woundDripHealth = 0.5f;
    public static float woundDripRate = 1;
    public static boolean footprints = true;

    /** Ordinal of the Minecraft particle option (0 = all, 1 = decreased, 2 = minimal). */
    public static int particleStatus = 0;

    private ClientSettings() {}

    /** Reads the particle option from the game settings. */
    static void refreshParticleStatus() {
        try {
            // Depends on the enum order: all, decreased, minimal.
            particleStatus = Minecraft.getInstance().options.particles().get().ordinal();
        } catch (RuntimeException e) {
            particleStatus = 2; // options not readable: treat as minimal
        }
    }

    static void refresh() {
        refreshParticleStatus();
        // The particle option is read before this check, so it stays current even while the config
        // is not loaded; until the config loads, the other fields keep their defaults.
        if (BloodClientConfig.SPEC == null || !BloodClientConfig.SPEC.isLoaded()) return;
        // A failure part-way leaves the fields before the failing one updated and the rest
        // unchanged.
        try {
            intensity = BloodClientConfig.INTENSITY.get().floatValue();
            maxDroplets = BloodClientConfig.MAX_DROPLETS.get();
            maxSplats = BloodClientConfig.MAX_SPLATS.get();
            maxMists = BloodClientConfig.MAX_MISTS.get();
            splatDistance = BloodClientConfig.SPLAT_DISTANCE.get();
            lodNear = BloodClientConfig.LOD_NEAR.get();
            // lodFar is kept at least one block past lodNear: near 12 and far 10 give far 13.
            lodFar = Math.max(lodNear + 1, BloodClientConfig.LOD_FAR.get());
            // Seconds times 20 ticks per second: 180 gives 3600 ticks.
            splatLifetimeTicks = BloodClientConfig.SPLAT_LIFETIME.get() * 20f;
            // Drying never outlasts the splat: lifetime 60 (1200 ticks) and drying 90 (1800) give
            // 1200.
            dryTicks = Math.min(splatLifetimeTicks, BloodClientConfig.DRYING_TIME.get() * 20f);
            rainWashing = BloodClientConfig.RAIN_WASHING.get();
            rainWashSpeed = BloodClientConfig.RAIN_WASH_SPEED.get().floatValue();
            wallDrips = BloodClientConfig.WALL_DRIPS.get();
            ceilingDrips = BloodClientConfig.CEILING_DRIPS.get();
            mist = BloodClientConfig.MIST.get();
            waterClouds = BloodClientConfig.WATER_CLOUDS.get();
            splashes = BloodClientConfig.SPLASHES.get();
            woundDrips = BloodClientConfig.WOUND_DRIPS.get();
            woundDripHealth = BloodClientConfig.WOUND_DRIP_HEALTH.get().floatValue();
            woundDripRate = BloodClientConfig.WOUND_DRIP_RATE.get().floatValue();
            footprints = BloodClientConfig.FOOTPRINTS.get();
        } catch (RuntimeException ignored) {
            // Keep the previous values.
        }
    }
}
