package de.ixvenia.dtcblood.core;

/**
 * Reines Modell für den Wundspray: Menge, Geschwindigkeit, Sprühkegel und Tropfengrößen
 * als reine Funktionen, damit jede Formel ohne Minecraft testbar bleibt.
 */
public final class SprayModel {
    /** Nahkampftreffer. */
    public static final int CAUSE_MELEE = 1;
    /** Projektiltreffer. */
    public static final int CAUSE_PROJECTILE = 2;
    /** Sonstiger Schaden. */
    public static final int CAUSE_OTHER = 0;

    /**
     * Holds only static pure functions and is never instantiated.
     */
    private SprayModel() {}

    /**
     * Wirkvolumen als Faktor auf die Basismenge (0,5..1,6): Geschwindigkeit² mal Masse,
     * normiert und über die Kubikwurzel gedämpft.
     */
    public static float volumeFactor(float speed, float mass) {
        // Negative speed or mass counts as 0, so the volume is never negative and the factor never
        // drops below 0.6 before clamping.
        float volume = Math.max(0f, speed) * Math.max(0f, speed) * Math.max(0f, mass);
        // Example: speed 1, mass 0.7 gives cube root 1 and factor 1.0. The 1.6 cap is reached once
        // the cube root hits 2.5, at a volume of about 10.9.
        float factor = 0.6f + 0.4f * (float) Math.cbrt(volume / BloodTuning.REFERENCE_VOLUME);
        return clamp(factor, BloodTuning.VOLUME_FACTOR_MIN, BloodTuning.VOLUME_FACTOR_MAX);
    }

    /** Schwerer Treffer: mindestens 8 Schaden oder mindestens 30 % des Maximums. */
    public static boolean heavy(float damage, float maxDamage) {
        // A maxDamage of 0 or less disables the relative test, leaving only the 8-damage
        // threshold.
        return damage >= BloodTuning.HEAVY_DAMAGE || (maxDamage > 0f && damage >= BloodTuning.HEAVY_FRACTION * maxDamage);
    }

    /**
     * Spraymenge eines Treffers (0..3): wächst mit dem Schadensanteil und dem absoluten
     * Schaden, schwere Treffer zählen 1,35-fach; ohne Schaden oder Gore-Level gibt es nichts.
     */
    public static float amount(float damage, float maxHealth, float scale, boolean isHeavy, float level) {
        if (damage > 0f && level > 0f) {
            // An unknown max health (0 or less) counts as a full-health hit.
            float ratio = maxHealth > 0f ? Math.min(1f, damage / maxHealth) : 1f;
            // Example: damage 5, maxHealth 20 gives ratio 0.25 and 0.25 + 0.8 + 0.2 = 1.25 per
            // unit of scale. The absolute term adds at most 1.6.
            float base = (BloodTuning.AMOUNT_BASE + BloodTuning.AMOUNT_FRACTION * (float) Math.sqrt(ratio)
                    + BloodTuning.AMOUNT_PER_DAMAGE * Math.min(damage, BloodTuning.AMOUNT_DAMAGE_CAP)) * scale;
            if (isHeavy) {
                base *= BloodTuning.CRIT_FACTOR;
            }
            // Clamping comes after level, so a level above 1 is still capped at 3. This matches
            // the amount range in SprayOptions.
            return clamp(base * level, 0f, BloodTuning.AMOUNT_MAX);
        }
        return 0f;
    }

    /**
     * Anfangsgeschwindigkeit je Ursache; bei Projektilen aus deren Geschwindigkeit abgeleitet,
     * höchstens 0,8.
     */
    public static float speed(int cause, boolean isHeavy, boolean boosted, float projectileVelocity) {
        float base;
        switch (cause) {
            case CAUSE_MELEE:
                base = BloodTuning.SPEED_MELEE;
                break;
            case CAUSE_PROJECTILE:
                // Projectile velocity scales by 0.18, held within 0.34..0.544. For example,
                // velocity 3 gives 0.54.
                base = Math.max(BloodTuning.SPEED_PROJECTILE, Math.min(projectileVelocity * 0.18f, 0.544f));
                break;
            default:
                base = BloodTuning.SPEED_OTHER;
                break;
        }
        if (isHeavy) {
            base *= BloodTuning.SPEED_HEAVY_FACTOR;
        }
        if (boosted) {
            base *= 1.1f;
        }
        // Same 0.8 limit as the speed clamp in SprayOptions. The largest shown product is
        // 0.544·1.25·1.1 ≈ 0.748.
        return Math.min(base, BloodTuning.SPEED_MAX);
    }

    /** Öffnung des Sprühkegels je Ursache; schwere Treffer streuen breiter. */
    public static float spread(int cause, boolean isHeavy) {
        float base;
        switch (cause) {
            case CAUSE_MELEE:
                base = BloodTuning.SPREAD_MELEE;
                break;
            case CAUSE_PROJECTILE:
                base = BloodTuning.SPREAD_PROJECTILE;
                break;
            default:
                base = BloodTuning.SPREAD_OTHER;
                break;
        }
        if (!isHeavy) {
            return base;
        }
        // Heavy projectiles widen from 0.24 to 0.34. Melee rises to 0.5, and the 0.85 default
        // already exceeds 0.5.
        return cause == CAUSE_PROJECTILE ? base + BloodTuning.SPREAD_PROJECTILE_HEAVY_EXTRA
                : Math.max(base, BloodTuning.SPREAD_HEAVY);
    }

    /**
     * Tröpfchenzahl eines Schwalls, höchstens 64. Der gebrochene Anteil wird stochastisch
     * aufgerundet, so stimmt das Budget im Mittel über viele Schwälle.
     *
     * @param roll Zufallswurf in [0,1) für das Aufrunden
     */
    public static int dropletCount(float lengthAlongLine, float maxChord, float level, float scale, float roll) {
        // Level and scale are clamped to at most 1, so they can only reduce the count. Example:
        // length 0.5 and chord 0.4 give 2.4.
        float sized = Math.max(0f, lengthAlongLine) * BloodTuning.DROPLETS_PER_AMOUNT * Math.max(0f, maxChord) * clamp(level, 0f, 1f);
        float amount = sized * clamp(scale, 0f, 1f);
        // The amount is never negative, so the cast is a floor.
        int whole = (int) amount;
        // With roll in [0,1), 2.4 yields 3 with probability 0.4, otherwise 2. The cap of 64
        // applies after rounding.
        return Math.min(whole + (roll < amount - whole ? 1 : 0), BloodTuning.MAX_DROPLETS_PER_SPRAY);
    }

    /**
     * Masse eines Tröpfchens: viele kleine und wenige große Tropfen.
     */
    public static float sampleMass(Rand rand) {
        // The result lies in [0.15, 1.0). A draw of 0.5 gives about 0.335, so small masses
        // dominate.
        return BloodTuning.MASS_MIN + 0.85f * (float) Math.pow(rand.nextFloat(), BloodTuning.MASS_EXPONENT);
    }

    /**
     * Abschuss-Geschwindigkeitsfaktor je Tröpfchen: starke Streuung, schwere Tropfen sind
     * etwas langsamer.
     */
    public static float sampleSpeedFactor(Rand rand, float mass) {
        // The random part spans 0.55..1.45. The mass term falls from 1.0625 at mass 0.15 to 0.85
        // at mass 1.
        return (BloodTuning.SPEED_FACTOR_MIN + BloodTuning.SPEED_FACTOR_RANGE * rand.nextFloat()) * (1.1f - 0.25f * mass);
    }

    /**
     * Richtung innerhalb des Sprühkegels um (dx,dy,dz) in ein 3er-<em>out</em>-Array, ohne
     * Allokation.
     */
    public static void sampleDirection(float dx, float dy, float dz, float spread, Rand rand, float[] out) {
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        float nx, ny, nz;
        // A zero-length direction falls back to straight up.
        if (len < 1e-6f) {
            nx = 0f; ny = 1f; nz = 0f;
        } else {
            nx = dx / len; ny = dy / len; nz = dz / len;
        }
        // The helper axis is x unless the first component is at least 0.9 in magnitude, then y. So
        // the cross product below has length at least about 0.43 and m1 is never 0.
        float hx = Math.abs(nx) < 0.9f ? 1f : 0f;
        float hy = hx == 0f ? 1f : 0f;
        float e1x = ny * 0f - nz * hy;
        float e1y = nz * hx - nx * 0f;
        float e1z = nx * hy - ny * hx;
        float m1 = (float) Math.sqrt(e1x * e1x + e1y * e1y + e1z * e1z);
        e1x /= m1; e1y /= m1; e1z /= m1;
        // The cross product of the unit axis with unit e1 is already unit length, so e2 needs no
        // normalising.
        float e2x = ny * e1z - nz * e1y;
        float e2y = nz * e1x - nx * e1z;
        float e2z = nx * e1y - ny * e1x;

        // Winkel zur Achse bis spread·90°, der Exponent 0,75 verschiebt die Verteilung zum Rand.
        float theta = clamp(spread, 0f, 1f) * (float) (Math.PI / 2.0) * (float) Math.pow(rand.nextFloat(), 0.75);
        float phi = rand.nextFloat() * (2f * (float) Math.PI);
        float sinT = (float) Math.sin(theta);
        float cosT = (float) Math.cos(theta);
        float c1 = (float) Math.cos(phi);
        float s1 = (float) Math.sin(phi);
        // The axis, e1 and e2 are orthonormal, so the output has unit length.
        out[0] = nx * cosT + (e1x * c1 + e2x * s1) * sinT;
        out[1] = ny * cosT + (e1y * c1 + e2y * s1) * sinT;
        out[2] = nz * cosT + (e1z * c1 + e2z * s1) * sinT;
    }

    /**
     * Tropfen-Halbbreite in Blöcken, wächst mit der Masse.
     */
    public static float dropRadius(float mass) {
        // Over the mass range 0.15..1 the radius runs from 0.0265 to 0.052.
        return BloodTuning.DROP_RADIUS_MIN + BloodTuning.DROP_RADIUS_MASS * mass;
    }

    /** Streifen-Streckung je Bewegungsgeschwindigkeit: Ruhe rund, schnell gestreckt. */
    public static float streak(float moveSpeed) {
        // The 2.6 cap is reached at moveSpeed ≈ 0.267. Negative speeds give 1.
        return clamp(1f + BloodTuning.STREAK_PER_SPEED * moveSpeed, 1f, BloodTuning.STREAK_MAX);
    }

    /**
     * Größe eines deponierten Flecks, begrenzt auf 0,04..0,32.
     */
    public static float splatSize(float volume, float steer) {
        float root = (float) Math.sqrt(Math.max(0f, volume));
        // Example: volume 1, steer 0 gives 0.15. Steer is not clamped, so a negative value shrinks
        // the splat.
        return clamp(BloodTuning.SPLAT_BASE + BloodTuning.SPLAT_MASS * root + BloodTuning.SPLAT_SPEED * steer * root,
                BloodTuning.SPLAT_MIN, BloodTuning.SPLAT_MAX);
    }

    /**
     * Größe eines Sammelflecks: {@code sqrt(r² + 0,5·n²)}, höchstens {@code maxBlotSize}.
     */
    public static float mergedSize(float tailRadius, float nextRadius, float maxBlotSize) {
        // Example: 0.2 merged with 0.2 gives √0.06 ≈ 0.245.
        return Math.min(maxBlotSize,
            (float) Math.sqrt(tailRadius * tailRadius + 0.5f * nextRadius * nextRadius));
    }

    public static float clamp(float value, float min, float max) {
        // NaN fails both comparisons and passes through unchanged, unlike BloodColors.clamp.
        return value < min ? min : (value > max ? max : value);
    }
}
