// Stand-in for Minecraft's ExtraCodecs: the "#AARRGGBB" colour string codec.
package net.minecraft.util;

import com.mojang.serialization.Codec;

import java.util.Locale;

public final class ExtraCodecs {
    public static final Codec<Integer> STRING_ARGB_COLOR = Codec.of(
            value -> value instanceof String s && s.matches("#[0-9a-fA-F]{8}")
                    ? (int) Long.parseLong(s.substring(1), 16) : null,
            color -> String.format(Locale.ROOT, "#%08X", color), "a #AARRGGBB colour");

    private ExtraCodecs() {}
}
