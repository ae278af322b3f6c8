/*
 * Simulates a short-lived puff of mist that drifts, slows down and sinks, listed in
 * BloodClient.mists() through its ticket. tick moves it by its current velocity, applies drag and
 * then a constant sink. extract grows it from startSize toward endSize and fades its alpha to
 * zero. It is always drawn as a camera-facing billboard covering the full sprite.
 */
package de.ixvenia.dtcblood.client.particle;

import de.ixvenia.dtcblood.client.BloodClient;
import de.ixvenia.dtcblood.client.BloodSprites;
import de.ixvenia.dtcblood.core.DecalBook;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * One billboard puff of mist: short-lived, growing, slowing by drag and
 * sinking while it fades.
 */
public final class MistParticle extends BloodQuad implements DecalBook.Owner {

    private final DecalBook.Ticket ticket = new DecalBook.Ticket(this);

    private final int argb;
    private final float startSize;
    private final float endSize;
    private final float startAlpha;
    private final float drag;
    private final float sink;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public MistParticle(final ClientLevel level, final double x, final double y, final double z,
                        final double xd, final double yd, final double zd, final int argb,
                        final float startSize, final float endSize, final float startAlpha,
                        final int lifetime, final float drag, final float sink) {
        super(level, x, y, z, BloodSprites.mist(BloodClient.random()));
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.argb = argb;
        this.startSize = startSize;
        this.endSize = endSize;
        this.startAlpha = startAlpha;
        this.lifetime = lifetime;
        this.drag = drag;
        this.sink = sink;
        u0 = sprite.getU0();
        u1 = sprite.getU1();
        v0 = sprite.getV0();
        v1 = sprite.getV1();
        sampleLight(x, y, z);
    }

    public DecalBook.Ticket ticket() {
        return ticket;
    }

    @Override
    public void evicted() {
        remove();
    }

    /**
     * Unlike evicted(), this also removes the ticket from the mist book.
     */
    private void die() {
        remove();
        BloodClient.mists().remove(ticket);
    }

    @Override
    public void tick() {
        markTicked();
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) { die(); return; }
        // The mist moves before the drag, so its first step uses the full starting velocity.
        x += xd;
        y += yd;
        z += zd;
        xd *= drag;
        // Sink is subtracted after drag each tick, so with no other force yd approaches
        // -sink/(1-drag) when drag < 1.
        yd = yd * drag - sink;
        zd *= drag;
        if ((age & 7) == 0) sampleLight(x, y, z);
    }

    @Override
    public void extract(final QuadParticleRenderState state, final Camera cam, final float partialTick) {
        final Vec3 cp = cam.position();
        // Math.max(1, lifetime) keeps a lifetime of zero from dividing by zero.
        final float k = Math.min(1F, (age + partialTick) / Math.max(1, lifetime));
        // Ease-out growth: fast billow, slow settle.
        final float ease = 1F - (1F - k) * (1F - k);
        final float size = startSize + (endSize - startSize) * ease;
        // Fades out towards the end of its life.
        final float alpha = startAlpha * (1F - k) * (1F - k * 0.3F);
        final int tint = tint(argb, alpha);
        final Quaternionf camQ = cam.rotation();
        state.add(getLayer(),
                (float) (Mth.lerp(partialTick, xo, x) - cp.x),
                (float) (Mth.lerp(partialTick, yo, y) - cp.y),
                (float) (Mth.lerp(partialTick, zo, z) - cp.z),
                camQ.x, camQ.y, camQ.z, camQ.w, size, u0, u1, v0, v1, tint, light);
    }
}
