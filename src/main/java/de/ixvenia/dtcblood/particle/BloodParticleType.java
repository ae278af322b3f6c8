/*
 * A particle type that only holds the map codec and stream codec it is given and returns them
 * unchanged. The overrideLimiter flag goes straight to ParticleType, and the generic T ties both
 * codecs to one options class.
 */
package de.ixvenia.dtcblood.particle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Partikeltyp der Blut-Partikel: traegt die beiden Codecs seiner Optionen, den fuer
 * /particle und Datenpakete und den fuers Netzwerk.
 */
public final class BloodParticleType<T extends ParticleOptions> extends ParticleType<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<FriendlyByteBuf, T> streamCodec;

    /**
     * Both codecs are stored as passed, and codec() and streamCodec() return them as they are.
     */
    public BloodParticleType(boolean overrideLimiter, MapCodec<T> codec, StreamCodec<FriendlyByteBuf, T> streamCodec) {
        super(overrideLimiter);
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }

    @Override
    public StreamCodec<FriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }
}
