// Stand-in for Minecraft's ServerLevel: game time, and particles sent through their type's stream
// codec (as the network does) to the client's particle engine; it keeps what it sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** One sendParticles call as the client receives it. */
    public record Sent(ParticleOptions options, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
    }

    private final RandomSource random = RandomSource.create();
    private final List<Sent> sent = new ArrayList<>();
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public List<Sent> sent() {
        return sent;
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        StreamCodec<FriendlyByteBuf, T> codec = ((ParticleType<T>) options.getType()).streamCodec();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, options);
        T received = codec.decode(buf);
        sent.add(new Sent(received, x, y, z, count, dx, dy, dz, speed));
        Minecraft mc = Minecraft.getInstance();
        // With no client level nothing is made and 0 comes back; otherwise 1 for a count of 0 and
        // the count itself, whereas the game's method returns how many players got the packet.
        if (mc.level == null) {
            return 0;
        }
        if (count == 0) {
            mc.particleEngine.createParticle(received, x, y, z, dx * speed, dy * speed, dz * speed);
            return 1;
        }
        for (int i = 0; i < count; i++) {
            mc.particleEngine.createParticle(received,
                    x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
        return count;
    }
}
