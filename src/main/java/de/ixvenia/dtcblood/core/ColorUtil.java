package de.ixvenia.dtcblood.core;

import java.util.Locale;

/**
 * Colour maths of the blood system: ARGB packing, scaling, lerp between colours and a
 * save-file colour parser with a safe default.
 */
public final class ColorUtil {

    private ColorUtil() {}

    public static int a(int argb) {
        // The unsigned shift plus mask yields 0..255 even when the top alpha bit is set.
        return (argb >>> 24) & 0xFF;
    }

    public static int r(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int g(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int b(int argb) {
        return argb & 0xFF;
    }

    public static int argb(int alpha, int red, int green, int blue) {
        // Each channel is clamped before packing, so an out-of-range value saturates instead of
        // spilling into the neighbouring byte.
        return (clamp8(alpha) << 24) | (clamp8(red) << 16) | (clamp8(green) << 8) | clamp8(blue);
    }

    /** Makes a colour with alpha 0 fully opaque; any other alpha is kept. */
    public static int opaqueIfZeroAlpha(int argb) {
        return (argb >>> 24 == 0) ? argb | 0xFF000000 : argb;
    }

    public static int argbF(float a, float r, float g, float b) {
        return argb(Math.round(a * 255.0F), Math.round(r * 255.0F), Math.round(g * 255.0F), Math.round(b * 255.0F));
    }

    /** Relative luminance 0..1. */
    public static float luminance(int argb) {
        // Rec. 709 weights applied to the stored channel values: pure green gives about 0.715,
        // pure red about 0.213.
        return (0.2126F * r(argb) + 0.7152F * g(argb) + 0.0722F * b(argb)) / 255.0F;
    }

    /** Darkens/brightens the RGB channels (factor 1.0 = unchanged, 0.5 = half), alpha kept. */
    public static int scale(int argb, float factor) {
        // Factors above 1 saturate each channel at 255 through argb's clamp.
        return argb(a(argb), Math.round(r(argb) * factor), Math.round(g(argb) * factor), Math.round(b(argb) * factor));
    }

    /** Linear blend between two colours ({@code t} 0 = from, 1 = to, clamped). */
    public static int lerp(int from, int to, float t) {
        t = t < 0.0F ? 0.0F : (t > 1.0F ? 1.0F : t);
        return argb(
                Math.round(a(from) + (a(to) - a(from)) * t),
                Math.round(r(from) + (r(to) - r(from)) * t),
                Math.round(g(from) + (g(to) - g(from)) * t),
                Math.round(b(from) + (b(to) - b(from)) * t));
    }

    /**
     * Parses a colour from the save file. Accepts {@code #RRGGBB}, {@code #AARRGGBB},
     * {@code 0xRRGGBB}, {@code 0xAARRGGBB} and decimal form. Six hex digits become opaque,
     * and a decimal value with alpha 0 is made opaque as well.
     */
    public static int parse(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("#")) {
                return hex(trimmed.substring(1), fallback);
            }
            if (trimmed.startsWith("0x") || trimmed.startsWith("0X")) {
                return hex(trimmed.substring(2), fallback);
            }
            // Parsed as long so that unsigned 32-bit values such as 4278190080 are accepted. The
            // int cast keeps the low 32 bits.
            long value = Long.parseLong(trimmed); // decimal, may carry the alpha byte
            return opaqueIfZeroAlpha((int) value);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /** Validates a settings value as a colour string (never throws). */
    public static boolean isValid(Object value) {
        if (!(value instanceof String text)) {
            return false;
        }
        // two distinct fallbacks: a string is valid if parsing does not fall back for at least one
        return parse(text, 0x12345678) != 0x12345678 || parse(text, 0x87654321) != 0x87654321;
    }

    public static String format(int argb) {
        // Always eight digits including alpha, so parse reads the output back through the
        // eight-digit branch with alpha preserved.
        return String.format(Locale.ROOT, "#%08X", argb);
    }

    private static int hex(String digits, int fallback) {
        if (digits.length() == 6) {
            return 0xFF000000 | Integer.parseUnsignedInt(digits, 16);
        }
        if (digits.length() == 8) {
            // Parsed as long because eight digits with a high alpha byte exceed Integer.MAX_VALUE.
            // The cast keeps the bit pattern.
            return (int) Long.parseLong(digits, 16);
        }
        // Any other digit count, such as three-digit shorthand, yields the fallback rather than
        // throwing.
        return fallback;
    }

    private static int clamp8(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
