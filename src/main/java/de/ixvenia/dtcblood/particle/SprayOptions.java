/*
 * Holds the parameters of one wound-spray particle. The map codec and the stream codec both decode
 * through the canonical constructor, so a command argument or packet with out-of-range values
 * still yields a usable spray. A missing map field falls back to red, the melee spread and speed,
 * or BACK_FRACTION.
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
 * Wundspray an einem getroffenen Opfer: {@code amount} bestimmt die Tröpfchenmenge,
 * {@code (dx,dy,dz)} die Abflugrichtung, {@code spread} den Kegel und {@code speed} die
 * Anfangsgeschwindigkeit.
 */
public record SprayOptions(int color, float amount,
                           float dx, float dy, float dz,
                           float spread, float speed, float back, int style) implements ParticleOptions {
    /**
     * The spread and speed defaults are the melee values, as in SprayModel.
     */
    public static final MapCodec<SprayOptions> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
        ExtraCodecs.STRING_ARGB_COLOR.optionalFieldOf("color", BloodColors.RED).forGetter(SprayOptions::color),
        Codec.FLOAT.optionalFieldOf("amount", 1f).forGetter(SprayOptions::amount),
        Codec.FLOAT.optionalFieldOf("dx", 0f).forGetter(SprayOptions::dx),
        Codec.FLOAT.optionalFieldOf("dy", 0f).forGetter(SprayOptions::dy),
        Codec.FLOAT.optionalFieldOf("dz", 0f).forGetter(SprayOptions::dz),
        Codec.FLOAT.optionalFieldOf("spread", BloodTuning.SPREAD_MELEE).forGetter(SprayOptions::spread),
        Codec.FLOAT.optionalFieldOf("speed", BloodTuning.SPEED_MELEE).forGetter(SprayOptions::speed),
        Codec.FLOAT.optionalFieldOf("back", BloodTuning.BACK_FRACTION).forGetter(SprayOptions::back),
        Codec.INT.optionalFieldOf("style", 0).forGetter(SprayOptions::style)
    ).apply(inst, SprayOptions::new));

    /**
     * Fields go out in declaration order. The reader passes its reads as constructor arguments,
     * which Java evaluates left to right, so the read order matches the write order. Adding a
     * field means changing both sides at the same position.
     */
    public static final StreamCodec<FriendlyByteBuf, SprayOptions> STREAM_CODEC = StreamCodec.of(
        (buf, options) -> {
            buf.writeInt(options.color);
            buf.writeFloat(options.amount);
            buf.writeFloat(options.dx);
            buf.writeFloat(options.dy);
            buf.writeFloat(options.dz);
            buf.writeFloat(options.spread);
            buf.writeFloat(options.speed);
            buf.writeFloat(options.back);
            buf.writeByte(options.style);
        },
        buf -> new SprayOptions(buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
            buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readByte())
    );

    // Werte werden begrenzt statt abgelehnt, nicht endliche Richtungen werden zu 0.
    public SprayOptions {
        color = ColorUtil.opaqueIfZeroAlpha(color);
        // NaN fails both comparisons in BloodColors.clamp, so a NaN amount becomes 0, as does any
        // negative one.
        amount = BloodColors.clamp(amount, 0f, BloodTuning.AMOUNT_MAX);
        // A direction of (NaN, 0, 0) thus becomes (0, 0, 0); nothing here restores a unit length,
        // so a zero vector can come out.
        dx = finite(dx);
        dy = finite(dy);
        dz = finite(dz);
        // Spread stays in the same 0..1 range that SprayModel.sampleDirection turns into up to 90
        // degrees from the axis.
        spread = BloodColors.clamp(spread, 0f, 1f);
        speed = BloodColors.clamp(speed, 0f, BloodTuning.SPEED_MAX);
        back = BloodColors.clamp(back, 0f, 1f);
        // Any style other than STYLE_DUST, including stray bytes from a stream, becomes
        // STYLE_LIQUID.
        style = style == BloodTuning.STYLE_DUST ? BloodTuning.STYLE_DUST : BloodTuning.STYLE_LIQUID;
    }

    private static float finite(float value) {
        return Float.isFinite(value) ? value : 0f;
    }

    @Override
    public ParticleType<SprayOptions> getType() {
        // Every spray shares this one particle type, unlike BlobOptions, which looks up its type
        // by kind.
        return BloodParticles.SPRAY.get();
    }
}
