package de.ixvenia.dtcblood.core;

/**
 * Level-of-detail and throttling decisions for the blood system. Pure functions so the
 * gates are testable.
 */
public final class Lod {

    private Lod() {}

    /** Particle-count factor of a setting level: 0 all, 1 decreased, anything else minimal. */
    public static float settingFactor(int level) {
        // Negative levels also fall to the minimal factor.
        return switch (level) {
            case 0 -> BloodTuning.SETTING_ALL;
            case 1 -> BloodTuning.SETTING_DECREASED;
            default -> BloodTuning.SETTING_MINIMAL;
        };
    }

    /**
     * Whether a particle that already passed vanilla's own roll is kept: never at level 2,
     * otherwise when {@code roll} is below the level's factor.
     */
    public static boolean admitAfterVanilla(int level, float roll) {
        // At level 0 every roll below 1.0 is admitted, so rolls in [0, 1) are never dropped there.
        return level != 2 && roll < settingFactor(level);
    }

    /** Admission factor for local effects: full at level 0, two thirds of the decreased factor at 1, none otherwise. */
    public static float localAdmissionFactor(int level) {
        // At level 1 this keeps 0.6666667 x 0.5 ≈ 0.333 of local effects.
        return level == 0 ? 1.0F : (level == 1 ? 0.6666667F * settingFactor(1) : 0.0F);
    }

    /**
     * Weighted effect quad count; the second count weighs 15 times, negative counts are
     * treated as 0.
     */
    public static int maxEffectQuads(int alpha0Quads, int alphaLow, int alphaAll) {
        // Example: counts (4, 2, 10) weigh 4 + 30 + 10 = 44.
        return Math.max(0, alpha0Quads) + 15 * Math.max(0, alphaLow) + Math.max(0, alphaAll);
    }

    /**
     * Distance fading factor: full up to {@code near} blocks, falling linearly to
     * {@link BloodTuning#LOD_FAR_FACTOR} at {@code far}.
     */
    public static float distanceFactor(double distance, double near, double far) {
        if (distance <= near) {
            return 1.0F;
        }
        // When far is not above near, any distance past near drops straight to the far factor,
        // avoiding a division by zero.
        if (far <= near || distance >= far) {
            return BloodTuning.LOD_FAR_FACTOR;
        }
        // Example: near 16, far 48 and distance 32 give 1 - 0.5 x 0.65 = 0.675.
        return (float) (1.0D - (distance - near) / (far - near) * (1.0D - BloodTuning.LOD_FAR_FACTOR));
    }

    /** Distance cap for spray particles. */
    public static boolean sprayVisible(double distance) {
        return distance <= BloodTuning.SPRAY_MAX_DISTANCE;
    }

    /** Whether a splat may be placed at this distance. */
    public static boolean splatAllowed(double distance, double maxDistance) {
        return distance <= maxDistance;
    }

    /**
     * The decal offset from the surface, layer-staggered so several decals on one block
     * do not z-fight.
     */
    public static float decalOffset(double distance, int layer) {
        // floorMod keeps negative layers in 0..7, so layer -1 gets layer 7's offset.
        return BloodTuning.DECAL_OFFSET_BASE
                + (float) distance * BloodTuning.DECAL_OFFSET_PER_BLOCK
                + Math.floorMod(layer, BloodTuning.DECAL_LAYERS) * BloodTuning.DECAL_OFFSET_PER_LAYER;
    }

    /** Whether the extra effects may run: off at the minimal level (2) and above. */
    public static boolean extrasAllowed(int level) {
        return level < 2;
    }
}
