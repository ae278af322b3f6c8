package de.ixvenia.dtcblood.particle;

/**
 * Blutfarben (ARGB) und Hilfsfunktionen der Partikel-Optionen.
 */
public final class BloodColors {
    private BloodColors() {
    }

    /** Standard-Rot. */
    public static final int RED = 0xFF8A0303;
    public static final int DARK = 0xFF5E0B0B;
    public static final int GREEN = 0xFF4E8A1E;
    public static final int PURPLE = 0xFF5B1A7A;
    public static final int BLUE = 0xFF1F3F8F;
    public static final int CYAN = 0xFF1B8C8C;
    public static final int BONE = 0xFFD9D2BC;

    /** Begrenzt auf [min, max] statt ungültige Werte abzulehnen; NaN ergibt min. */
    static float clamp(float value, float min, float max) {
        // NaN fails value >= min and returns min, unlike SprayModel.clamp.
        return value >= min ? (value <= max ? value : max) : min;
    }
}
