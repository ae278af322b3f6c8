/*
 * Holds the data of one blood blob particle and normalizes it in the canonical constructor, which
 * every path reaches, including both codecs and the three-argument constructor. The kind is never
 * serialized: codec and streamCodec take it as a parameter, so each particle type gets its own
 * codec and decodes to the kind it was built for.
 */
package de.ixvenia.dtcblood.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.ColorUtil;
import de.ixvenia.dtcblood.registry.BloodParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;

/**
 * Partikel-Daten eines Blutflecks, -tropfens oder -pools.
 */
public record BlobOptions(Kind kind, int color, float size, int style) implements ParticleOptions {
    /**
     * Each kind sets the range the constructor clamps size to, and the default the map codec uses
     * when size is absent.
     */
    public enum Kind {
        DROP(0.5f, 0.15f, 1.0f),
        SPLAT(0.15f, 0.03f, 0.6f),
        POOL(0.6f, 0.15f, 2.0f),
        DRIP(0.5f, 0.15f, 1.0f);

        public final float defaultSize;
        public final float minSize;
        public final float maxSize;

        Kind(float defaultSize, float minSize, float maxSize) {
            this.defaultSize = defaultSize;
            this.minSize = minSize;
            this.maxSize = maxSize;
        }
    }

    public BlobOptions {
        color = ColorUtil.opaqueIfZeroAlpha(color);
        // For example, a SPLAT of size 1.0 becomes 0.6. NaN becomes minSize because
        // BloodColors.clamp fails both of its comparisons.
        size = BloodColors.clamp(size, kind.minSize, kind.maxSize);
        // Any style other than STYLE_DUST becomes STYLE_LIQUID, including stray values read from a
        // stream.
        style = style == BloodTuning.STYLE_DUST ? BloodTuning.STYLE_DUST : BloodTuning.STYLE_LIQUID;
    }

    public BlobOptions(Kind kind, int color, float size) {
        this(kind, color, size, 0);
    }

    @Override
    public ParticleType<BlobOptions> getType() {
        return BloodParticles.of(kind).get();
    }

    public static MapCodec<BlobOptions> codec(Kind kind) {
        return RecordCodecBuilder.mapCodec(inst -> inst.group(
            ExtraCodecs.STRING_ARGB_COLOR.optionalFieldOf("color", BloodColors.RED)
                .forGetter(BlobOptions::color),
            Codec.FLOAT.optionalFieldOf("size", kind.defaultSize).forGetter(BlobOptions::size),
            Codec.INT.optionalFieldOf("style", 0).forGetter(BlobOptions::style)
        ).apply(inst, (color, size, style) -> new BlobOptions(kind, color, size, style)));
    }

    public static StreamCodec<FriendlyByteBuf, BlobOptions> streamCodec(Kind kind) {
        // Writes color, size and style in the same order the reader reads them back.
        return StreamCodec.of(
            (buf, options) -> { buf.writeInt(options.color); buf.writeFloat(options.size); buf.writeByte(options.style); },
            buf -> new BlobOptions(kind, buf.readInt(), buf.readFloat(), buf.readByte())
        );
    }
}
