// Stand-in for Minecraft's ParticleEngine: holds the providers and live particles, ticks them and
// extracts their quads for a camera.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public Map<ParticleType<?>, ParticleProvider<?>> providers() {
        return providers;
    }

    public List<Particle> particles() {
        return particles;
    }

    public void add(Particle particle) {
        // Added at once; the game queues new particles and moves them into its live set on the
        // next tick.
        particles.add(particle);
    }

    /** Runs the type's provider; a particle it returns is added. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z,
                                                                double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xd, yd, zd, random);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    /** Ticks every particle present at the start; drops the removed ones. */
    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public QuadParticleRenderState extract(Camera camera, float partialTick) {
        QuadParticleRenderState state = new QuadParticleRenderState();
        for (Particle particle : particles) {
            if (particle instanceof SingleQuadParticle quad) {
                quad.extract(state, camera, partialTick);
            }
        }
        return state;
    }
}
