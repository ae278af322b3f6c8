package de.ixvenia.dtcblood.core;

/**
 * The bloody-footprints state of a walker: soaking the soles gives a limited number of
 * bloody prints (counted in steps, not distance), alternating left and right, fading
 * toward the last one.
 */
public final class Footprints {

    /** Stamps a soaked walker leaves before the soles dry. */
    public static final int STEPS = 10;
    /** Blocks between consecutive stamps. */
    public static final float STRIDE = 0.7F;
    /** Left/right offset from the walk line. */
    public static final float LATERAL = 0.09F;
    /** Stamp size of the prints. */
    public static final float SIZE = 0.16F;
    /** Wetness limit for printing. */
    public static final float WET_LIMIT = 0.5F;
    /** Strength of the last print. */
    public static final float LAST_STRENGTH = 0.3F;
    /** Travel beyond this between two samples is a teleport, not a walk. */
    public static final double MAX_STEP_PER_TICK = 1.2;

    private int stepsLeft;
    private int color;
    private double travelled;
    /**
     * soak does not reset this, so alternation continues across soakings. The very first stamp
     * flips it to true.
     */
    private boolean left;

    /** Soaks the soles in the given colour. */
    public void soak(int opaqueColor) {
        // Re-soaking refills to the full count but keeps the partial stride and the foot side.
        stepsLeft = STEPS;
        color = opaqueColor;
    }

    public boolean bloody() {
        return stepsLeft > 0;
    }

    public int color() {
        return color;
    }

    public int stepsLeft() {
        return stepsLeft;
    }

    /** Which foot the last stamp was (alternates with every stamp). */
    public boolean leftFoot() {
        return left;
    }

    /**
     * Integrates one tick of horizontal travel. Returns the stamp's strength, or 0 when
     * no stamp is left. Without soaked soles, without the walking flag or with an invalid or
     * teleport-sized step the travelled distance resets to 0. After a stamp, at most half a
     * stride of overshoot is carried over.
     */
    public float walk(double delta, boolean movingOnWetSurface) {
        // !(delta >= 0) also rejects NaN. Any rejected tick discards the partial stride.
        if (stepsLeft <= 0 || !movingOnWetSurface || !(delta >= 0.0D) || delta > MAX_STEP_PER_TICK) {
            travelled = 0.0D;
            return 0.0F;
        }
        travelled += delta;
        if (travelled < STRIDE) {
            return 0.0F;
        }
        // Example: 0.5 travelled plus a 1.1 step gives 1.6. The 0.9 overshoot is cut to 0.35, so
        // one tick yields at most one stamp.
        travelled = Math.min(travelled - STRIDE, STRIDE * 0.5F);
        left = !left;
        // Strength is read before decrementing: the first of ten stamps gets 1.0 and the tenth
        // gets 0.3.
        float strength = strength(stepsLeft);
        stepsLeft--;
        return strength;
    }

    /**
     * Strength of the next stamp from the remaining steps: a fresh soaking starts at full
     * strength, fading linearly to LAST_STRENGTH on the final print.
     */
    public static float strength(int stepsLeft) {
        if (stepsLeft <= 0) {
            return 0.0F;
        }
        if (stepsLeft >= STEPS) {
            return 1.0F;
        }
        // Example: 9 steps left gives 0.3 + 0.7 x 8 / 9 ≈ 0.92.
        return LAST_STRENGTH + (1.0F - LAST_STRENGTH) * (stepsLeft - 1) / (STEPS - 1.0F);
    }
}
