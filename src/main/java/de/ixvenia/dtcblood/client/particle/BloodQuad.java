package de.ixvenia.dtcblood.client.particle;

import de.ixvenia.dtcblood.client.BloodClient;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.ColorUtil;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;

/**
 * Shared plumbing for the blood quad particles: a translucent layer, light
 * sampled on a slow cadence instead of per frame, and a tick stamp used to
 * spot particles that are no longer being ticked.
 */
public abstract class BloodQuad extends SingleQuadParticle {

    /** Packed full-bright light coordinates. */
    protected static final int FULL_BRIGHT = 15728880;

    /**
     * Full bright until the first sample; every subclass constructor samples light right away.
     */
    protected int light = FULL_BRIGHT;
    protected int lastTick;

    /**
     * Reused rotation scratch for the extract overrides, holding the chosen
     * quaternion as a flat float[4].
     */
    protected static final float[] quat = new float[4];

    /** One reused probe for all particles. */
    private static final BlockPos.MutableBlockPos LIGHT_PROBE = new BlockPos.MutableBlockPos();

    /**
     * Gravity 0 and friction 1 neutralise the base motion, since each subclass moves itself in its
     * own tick.
     */
    protected BloodQuad(final ClientLevel level, final double x, final double y, final double z,
                        final TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        hasPhysics = false;
        gravity = 0F;
        friction = 1F;
        lastTick = BloodClient.ticks();
    }

    @Override
    protected Layer getLayer() {
	    return Layer.TRANSLUCENT;
    }

    @Override
    protected int getLightCoords(final float partialTick) {
        return light;
    }

    /** Slow-cadence light sample; callers throttle. */
    protected final void sampleLight(final double x, final double y, final double z) {
        LIGHT_PROBE.set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // An unloaded chunk reads as full bright instead of dark.
        light = level.isLoaded(LIGHT_PROBE) ? LightCoordsUtil.getLightCoords(level, LIGHT_PROBE) : FULL_BRIGHT;
    }

    /** Stamps the current client tick; this stamp is what {@link #gone} reads. */
    protected final void markTicked() {
        lastTick = BloodClient.ticks();
    }

    /** Dead, or not ticked for more than 40 client ticks. */
    public final boolean gone() {
        // Example: stamped at tick 100, it reports gone from tick 141 on.
        return !isAlive() || BloodClient.ticks() - lastTick > 40;
    }

    /** Base color brightened, with its alpha scaled by the given factor and clamped. */
    protected static int tint(final int baseArgb, final float alpha) {
        // Example: a channel of 230 becomes 230/255·1.2 ≈ 1.08, clamped to 1. An alpha factor of
        // 0.5 on base alpha 255 gives 0.5.
        return ColorUtil.argbF(Math.max(0F, Math.min(1F, alpha * (ColorUtil.a(baseArgb) / 255F))),
                Math.min(1F, ColorUtil.r(baseArgb) / 255F * BloodTuning.TINT_LIFT),
                Math.min(1F, ColorUtil.g(baseArgb) / 255F * BloodTuning.TINT_LIFT),
                Math.min(1F, ColorUtil.b(baseArgb) / 255F * BloodTuning.TINT_LIFT));
    }
}
