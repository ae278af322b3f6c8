// Stand-in for Minecraft's ParticleType: hands its options' codecs to the host.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public abstract class ParticleType<T extends ParticleOptions> {
    /** The limiter flag only matters to the game's particle cap, which this host does not have. */
    protected ParticleType(boolean overrideLimiter) {
    }

    public abstract MapCodec<T> codec();

    public abstract StreamCodec<FriendlyByteBuf, T> streamCodec();
}
