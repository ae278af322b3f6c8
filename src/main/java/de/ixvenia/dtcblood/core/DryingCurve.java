package de.ixvenia.dtcblood.core;

/**
 * The drying curve of wet blood: over its lifetime a decal eases from fresh to dried,
 * darkening and browning gradually.
 *
 * <p>Pure formulas, no Minecraft types.</p>
 */
public final class DryingCurve {

    private DryingCurve() {}

    /**
     * Dryness in [0,1] for a stamp of the given age. A smoothstep over the full lifetime:
     * fresh (0) at the start, fully dried (1) at the end; a non-positive lifetime counts as dry.
     */
    public static float dryness(float age, float lifetime) {
        if (lifetime <= 0.0F) {
            return 1.0F;
        }
        float progress = Math.max(0.0F, Math.min(1.0F, age / lifetime));
        // Smoothstep: progress 0.25 gives 0.15625 and 0.5 gives 0.5, with zero slope at both ends.
        return progress * progress * (3.0F - 2.0F * progress);
    }

    /**
     * Fully dried colour: darkened toward near-black plus a brown tint, alpha untouched.
     */
    public static int driedColor(int argb) {
        // Example: pure red (255, 0, 0) darkens to r 0.42, and the brown mix then gives about (90,
        // 8, 5).
        float r = ColorUtil.r(argb) / 255.0F * BloodTuning.DRY_DARKEN;
        float g = ColorUtil.g(argb) / 255.0F * BloodTuning.DRY_DARKEN;
        float b = ColorUtil.b(argb) / 255.0F * BloodTuning.DRY_DARKEN;
        // toward a dried brown
        r += (BloodTuning.DRY_BROWN_R - r) * BloodTuning.DRY_BROWN_MIX;
        g += (BloodTuning.DRY_BROWN_G - g) * BloodTuning.DRY_BROWN_MIX;
        b += (BloodTuning.DRY_BROWN_B - b) * BloodTuning.DRY_BROWN_MIX;
        return ColorUtil.argbF(ColorUtil.a(argb) / 255.0F, r, g, b);
    }

    /** The eased colour: wet at dryness 0 gliding into the dried colour at dryness 1. */
    public static int color(int wet, float dryness) {
        // Dryness outside 0..1 is clamped by lerp.
        return ColorUtil.lerp(wet, driedColor(wet), dryness);
    }

    /**
     * Max-age fade for decals: fully visible up to 85 % of the lifespan, linear to zero at
     * the end.
     */
    public static float alpha(float age, float lifespan) {
        if (lifespan <= 0.0F) {
            return 0.0F;
        }
        // 0.85 equals 1 - BloodTuning.FADE_SHARE but is written out here, so changing FADE_SHARE
        // does not move it. Example: lifespan 100 and age 92.5 give alpha 0.5.
        float fadeStart = lifespan * 0.85F;
        if (age <= fadeStart) {
            return 1.0F;
        }
        if (age >= lifespan) {
            return 0.0F;
        }
        return 1.0F - (age - fadeStart) / (lifespan - fadeStart);
    }

    /** Whether the dry sprite is used from the given dryness on. */
    public static boolean drySprite(float progress) {
        return progress >= BloodTuning.DRY_SPRITE_AT;
    }

    /**
     * Age advance per tick: 1, plus the non-negative {@code bonus} when {@code accelerated}.
     */
    public static float ageStep(boolean accelerated, float bonus) {
        // A negative bonus is floored to 0, so an accelerated decal never ages slower than a
        // normal one.
        return accelerated ? 1.0F + Math.max(0.0F, bonus) : 1.0F;
    }
}
