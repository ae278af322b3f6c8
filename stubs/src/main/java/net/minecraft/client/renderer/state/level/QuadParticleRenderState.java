// Stand-in for Minecraft's QuadParticleRenderState: keeps each extracted quad so the host can read the frame.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.SingleQuadParticle;

public class QuadParticleRenderState {
    /** One quad: camera-relative centre, rotation, size, sprite UVs, ARGB colour and packed light. */
    public record Quad(SingleQuadParticle.Layer layer, float x, float y, float z,
                       float qx, float qy, float qz, float qw, float size,
                       float u0, float u1, float v0, float v1, int color, int light) {
    }

    private final List<Quad> quads = new ArrayList<>();

    public void add(SingleQuadParticle.Layer layer, float x, float y, float z, float qx, float qy, float qz, float qw,
                    float size, float u0, float u1, float v0, float v1, int color, int light) {
        quads.add(new Quad(layer, x, y, z, qx, qy, qz, qw, size, u0, u1, v0, v1, color, light));
    }

    public List<Quad> quads() {
        return quads;
    }
}
