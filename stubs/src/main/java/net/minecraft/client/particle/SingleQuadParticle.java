// Stand-in for Minecraft's SingleQuadParticle: a sprite particle that extracts its quads for a camera.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    /** The sprite shown now (host side). */
    public TextureAtlasSprite sprite() {
        return sprite;
    }

    protected abstract Layer getLayer();

    protected abstract int getLightCoords(float partialTick);

    public abstract void extract(QuadParticleRenderState state, Camera camera, float partialTick);

    public enum Layer {
        OPAQUE, TRANSLUCENT
    }
}
