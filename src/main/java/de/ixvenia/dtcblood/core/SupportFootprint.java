package de.ixvenia.dtcblood.core;

/**
 * Tragfähigkeitstest eines flachen Flecks: das Zentrum und acht Punkte auf 0,8·Halbgröße
 * müssen alle frei liegen. Die Welt-Abfrage liefert der Aufrufer als {@link Probe}.
 */
public final class SupportFootprint {
    /** Richtungen der acht Punkte auf dem Prüfkreis. */
    private static final double[] COS = new double[8];
    private static final double[] SIN = new double[8];

    static {
        for (int k = 0; k < 8; k++) {
            // Eight directions 45° apart, starting along the first in-plane axis.
            COS[k] = Math.cos((Math.PI * k) / 4.0);
            SIN[k] = Math.sin((Math.PI * k) / 4.0);
        }
    }

    private SupportFootprint() {}

    /**
     * Ob eine Weltposition frei liegt.
     */
    @FunctionalInterface
    public interface Probe {
        boolean exposed(double x, double y, double z);
    }

    /**
     * Größte passende Halbgröße ab {@code startSize} (bis zu drei Verkleinerungen um 0,7);
     * 0 = nichts davon trägt. {@code axis}: die konstante Achse der Fläche (0 = x, 1 = y, 2 = z).
     */
    public static float fit(int axis, double x, double y, double z, float startSize, Probe probe) {
        // The centre is probed once, because shrinking never moves it.
        if (!probe.exposed(x, y, z)) return 0f;
        float size = startSize;
        // Four sizes are tried. Example: start 0.2 gives 0.2, 0.14, 0.098, 0.0686.
        for (int attempt = 0; attempt <= BloodTuning.SUPPORT_SHRINK_STEPS; attempt++) {
            double r = size * BloodTuning.VISIBLE_FRACTION;
            boolean ok = true;
            // Stops probing at the first point that is not exposed.
            for (int k = 0; k < 8 && ok; k++) {
                double u = COS[k] * r;
                double v = SIN[k] * r;
                double px, py, pz;
                switch (axis) {
                    case 0:  px = x; py = y + u; pz = z + v; break;
                    case 1:  px = x + u; py = y; pz = z + v; break;
                    case 2:  px = x + u; py = y + v; pz = z; break;
                    // An invalid axis only throws after the centre passed. If the centre is
                    // covered, 0 is returned instead.
                    default: throw new IllegalArgumentException("face axis");
                }
                ok = probe.exposed(px, py, pz);
            }
            if (ok) return size;
            size *= BloodTuning.SUPPORT_SHRINK;
        }
        return 0f;
    }

    /**
     * Tragfähigkeit einer nach unten laufenden Spur der Länge {@code length}: geprüft werden
     * Querschnitte über dem Start, unter dem Ende und in bis zu {@code maxSteps} Schritten
     * dazwischen. {@code width} bestimmt den Abstand der seitlichen Prüfpunkte.
     */
    public static boolean trail(int axis, double startX, double startY, double startZ,
                                float length, float width, int maxSteps, Probe probe) {
        // Example: length 1, width 0.1 gives ceil(11.1) = 12 steps. Length 0 or maxSteps below 1
        // still gives 1 step.
        int steps = Math.max(1, Math.min(maxSteps, (int) Math.ceil(length / (width * 0.9f))));
        double r = width * 1.2;
        // Also probes one radius above the start and below the end, outside the trail itself.
        if (!crossSection(axis, startX, startY + r, startZ, r, probe)) return false;
        if (!crossSection(axis, startX, startY - length - r, startZ, r, probe)) return false;
        // The bound is inclusive, so both the start and the end cross-sections are checked.
        for (int step = 0; step <= steps; step++) {
            if (!crossSection(axis, startX, startY - length * step / steps, startZ, r, probe)) return false;
        }
        return true;
    }

    /** Mitte und die zwei Querschnittpunkte quer zur Spur. */
    private static boolean crossSection(int axis, double x, double y, double z, double r, Probe probe) {
        if (!probe.exposed(x, y, z)) return false;
        // Axis 0 offsets along z, and every other value along x. No axis value throws here.
        return axis == 0
            ? probe.exposed(x, y, z - r) && probe.exposed(x, y, z + r)
            : probe.exposed(x - r, y, z) && probe.exposed(x + r, y, z);
    }
}
