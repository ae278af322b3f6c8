package de.ixvenia.dtcblood.core;

/**
 * Orientierung der Blut-Quads als Quaternion (x, y, z, w): Streifen entlang einer Richtung und
 * Flecken flach auf einer Fläche. Reine Mathematik ohne Minecraft-Typen.
 */
public final class Basis {

    private Basis() {}

    /**
     * Dreht +Y des Quads auf die Richtung a und +Z auf den zu a senkrechten Anteil von v (vom
     * Partikel zur Kamera), damit der Streifen der Kamera so weit wie möglich zugewandt ist.
     * Gibt false zurück und lässt out unberührt, wenn a null oder parallel zu v ist.
     */
    public static boolean streak(float ax, float ay, float az, float vx, float vy, float vz, float[] out) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len < 1.0e-6f) {
            return false;
        }
        float yx = ax / len, yy = ay / len, yz = az / len;
        float along = vx * yx + vy * yy + vz * yz;
        float zx = vx - along * yx, zy = vy - along * yy, zz = vz - along * yz;
        float zl = (float) Math.sqrt(zx * zx + zy * zy + zz * zz);
        if (zl < 1.0e-6f) {
            return false;
        }
        rotation(yx, yy, yz, zx / zl, zy / zl, zz / zl, out);
        return true;
    }

    /**
     * Dreht +Z auf die Flächennormale n und +Y auf den in der Fläche liegenden Anteil von o,
     * danach um roll (Bogenmaß) um n. Ist dieser Anteil null, dient eine feste Tangente der Fläche.
     */
    public static void decal(float nx, float ny, float nz, float ox, float oy, float oz, float roll, float[] out) {
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        float zx = nx / len, zy = ny / len, zz = nz / len;
        float along = ox * zx + oy * zy + oz * zz;
        float yx = ox - along * zx, yy = oy - along * zy, yz = oz - along * zz;
        float yl = (float) Math.sqrt(yx * yx + yy * yy + yz * yz);
        if (yl < 1.0e-6f) {
            // Feste Tangente: +Z auf Böden und Decken, sonst +Y.
            boolean flat = Math.abs(zy) > 0.9f;
            yx = -zx * (flat ? zz : zy);
            yy = (flat ? 0f : 1f) - zy * (flat ? zz : zy);
            yz = (flat ? 1f : 0f) - zz * (flat ? zz : zy);
            yl = (float) Math.sqrt(yx * yx + yy * yy + yz * yz);
        }
        yx /= yl;
        yy /= yl;
        yz /= yl;
        // Rolle um n: y' = y cos r + (n x y) sin r.
        float c = (float) Math.cos(roll), s = (float) Math.sin(roll);
        float rx = yx * c + (zy * yz - zz * yy) * s;
        float ry = yy * c + (zz * yx - zx * yz) * s;
        float rz = yz * c + (zx * yy - zy * yx) * s;
        rotation(rx, ry, rz, zx, zy, zz, out);
    }

    /** Quaternion der Drehung mit den Bildern Y = (yx, yy, yz) und Z = (zx, zy, zz), X = Y x Z. */
    private static void rotation(float yx, float yy, float yz, float zx, float zy, float zz, float[] out) {
        float xx = yy * zz - yz * zy, xy = yz * zx - yx * zz, xz = yx * zy - yy * zx;
        // Matrix mit den Spalten X, Y, Z: m[row][col].
        float m00 = xx, m01 = yx, m02 = zx;
        float m10 = xy, m11 = yy, m12 = zy;
        float m20 = xz, m21 = yz, m22 = zz;
        float trace = m00 + m11 + m22;
        float qx, qy, qz, qw;
        if (trace > 0f) {
            float s = (float) Math.sqrt(trace + 1f) * 2f;
            qw = 0.25f * s;
            qx = (m21 - m12) / s;
            qy = (m02 - m20) / s;
            qz = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1f + m00 - m11 - m22) * 2f;
            qw = (m21 - m12) / s;
            qx = 0.25f * s;
            qy = (m01 + m10) / s;
            qz = (m02 + m20) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1f + m11 - m00 - m22) * 2f;
            qw = (m02 - m20) / s;
            qx = (m01 + m10) / s;
            qy = 0.25f * s;
            qz = (m12 + m21) / s;
        } else {
            float s = (float) Math.sqrt(1f + m22 - m00 - m11) * 2f;
            qw = (m10 - m01) / s;
            qx = (m02 + m20) / s;
            qy = (m12 + m21) / s;
            qz = 0.25f * s;
        }
        out[0] = qx;
        out[1] = qy;
        out[2] = qz;
        out[3] = qw;
    }
}
