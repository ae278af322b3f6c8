/*
 * Simulates one blood droplet that may first hang in place, then falls under gravity and drag,
 * raycasting each tick from its current to its next position. The first block or fluid it hits
 * ends it: water spawns a cloud, other fluids leave nothing, and solid faces pass the hit to
 * BloodEffects.impact. While alive it is listed in BloodClient.droplets() through its ticket.
 * extract draws it either as a camera-facing billboard or as a streak aligned to its velocity.
 */
package de.ixvenia.dtcblood.client.particle;

import de.ixvenia.dtcblood.client.BloodClient;
import de.ixvenia.dtcblood.client.BloodEffects;
import de.ixvenia.dtcblood.client.BloodSprites;
import de.ixvenia.dtcblood.core.Basis;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.DecalBook;
import de.ixvenia.dtcblood.core.SprayModel;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Quaternionf;

/**
 * A single ballistic droplet: per-tick raycast flight, optional hang phase
 * for a hanging drip, impact → {@link BloodEffects}.
 *
 * Fast drops are drawn as streaks: the stretch lives purely in the V range
 * of the quad.
 */
public final class DropletParticle extends BloodQuad implements DecalBook.Owner {

    /**
     * Entry in the droplet book; die() removes it, while evicted() only removes the particle.
     */
    private final DecalBook.Ticket ticket = new DecalBook.Ticket(this);

    private final int argb;
    private final int style;
    private final float mass;
    private final float radius;
    private final boolean secondary;
    /**
     * Number of ticks the drop stays still before it starts to fall; clamped to zero or more.
     */
    private int hangTicks;
    private final int color;
    private final float u0;
    private final float u1;
    private final float vMid;
    private final float vHalf;

    public DropletParticle(final ClientLevel level, final double x, final double y, final double z,
                           final double xd, final double yd, final double zd, final int argb,
                           final float mass, final int style, final int hangTicks, final boolean secondary) {
        super(level, x, y, z,
                BloodSprites.drop(BloodClient.random()));
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.argb = argb;
        this.style = style;
        this.mass = mass;
        // Dust drops render at 70% of the mass-derived radius.
        radius = SprayModel.dropRadius(mass) * (style == BloodTuning.STYLE_DUST ? 0.7F : 1F);
        this.secondary = secondary;
        this.hangTicks = Math.max(0, hangTicks);
        // The hang time is added on top of the maximum age, so hanging does not shorten the
        // flight.
        lifetime = BloodTuning.DROPLET_MAX_AGE + this.hangTicks;
        color = tint(argb, 1F);
        u0 = sprite.getU0();
        u1 = sprite.getU1();
        // Centre and half span of the sprite's V range.
        vMid = 0.5F * (sprite.getV0() + sprite.getV1());
        // The V half span is later divided by the stretch factor to produce the streak.
        vHalf = 0.5F * (sprite.getV1() - sprite.getV0());
        sampleLight(x, y, z);
    }

    public DecalBook.Ticket ticket() {
        return ticket;
    }

    @Override
    public void evicted() {
        remove();
    }

    private void die() {
        remove();
        BloodClient.droplets().remove(ticket);
    }

    @Override
    public void tick() {
        // Stamped before any early return, so gone() sees this tick even on the tick the drop
        // dies.
        markTicked();
        xo = x;
        yo = y;
        zo = z;
        // Post-increment: the check uses the age before this tick, so the drop gets exactly
        // lifetime ticks.
        if (age++ >= lifetime) { die(); return; }
        // While hanging there is no motion, only a light re-sample every eighth tick.
        if (age <= hangTicks) {
            if ((age & 7) == 0) sampleLight(x, y, z); // swells while it hangs
            return;
        }
        // Gravity is applied before drag, so the drag also damps this tick's gravity.
        yd -= BloodTuning.GRAVITY;
        xd *= BloodTuning.DRAG;
        yd *= BloodTuning.DRAG;
        zd *= BloodTuning.DRAG;
        final double nx = x + xd;
        final double ny = y + yd;
        final double nz = z + zd;
        // The ray covers this tick's whole step; VISUAL shapes and Fluid.ANY let it stop on fluid
        // surfaces and visible block outlines.
        final BlockHitResult hit = level.clip(new ClipContext(
                new Vec3(x, y, z), new Vec3(nx, ny, nz),
                ClipContext.Block.VISUAL, ClipContext.Fluid.ANY, CollisionContext.empty()));
        if (hit.getType() != HitResult.Type.BLOCK) {
            x = nx;
            y = ny;
            z = nz;
            // Light is sampled every fourth tick in flight, more often than while hanging.
            if ((age & 3) == 0) sampleLight(x, y, z);
            return;
        }
        impact(hit);
    }

    private void impact(final BlockHitResult hit) {
        // Impact where the ray struck, so the decal lands on the face.
        final Vec3 at = hit.getLocation();
        x = at.x;
        y = at.y;
        z = at.z;
        // A ray that starts inside a block is discarded, and no effect is spawned.
        if (hit.isInside()) { die(); return; } // started inside a block
        final FluidState fluid = level.getFluidState(hit.getBlockPos());
        if (!fluid.isEmpty()) {
            // Blood dissolving in water leaves a cloud just below the hit point.
            if (fluid.is(FluidTags.WATER)) {
                BloodEffects.cloud(level, at.x, at.y - 0.06, at.z, argb, mass, style);
            }
            die();
            // Any non-water fluid ends the drop with no effect at all.
            return; // no mark on fluids
        }
        // The velocity after drag goes along, so the impact can take the drop's final direction
        // and speed into account.
        BloodEffects.impact(level, at.x, at.y, at.z,
                hit.getDirection(), argb, mass,
                (float) xd, (float) yd, (float) zd, style, secondary);
        die();
    }

    @Override
    public void extract(final QuadParticleRenderState state, final Camera camera, final float partialTick) {
        final Vec3 cam = camera.position();
        // Positions are interpolated between the last two ticks and made relative to the camera.
        final float vx = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
        final float vy = (float) (Mth.lerp(partialTick, yo, y) - cam.y);
        final float vz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);

        float size = radius;
        float stretch;
        final boolean oriented;
        if (hangTicks > 0 && age <= hangTicks) {
            // Hanging drop: grows and stretches downward along gravity.
            final float k = Math.min(1F, (age + partialTick) / Math.max(1, hangTicks));
            size *= 0.55F + 0.45F * k;
            stretch = 1F + 0.5F * k;
            // The hanging drop is aligned to the downward axis rather than to its velocity, which
            // is zero.
            oriented = Basis.streak(0F, -1F, 0F, -vx, -vy, -vz, quat);
        } else {
            final float sx = (float) xd;
            final float sy = (float) yd;
            final float sz = (float) zd;
            final float speed = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
            stretch = style == BloodTuning.STYLE_DUST ? 1F : SprayModel.streak(speed);
            // Stretches below 1.05 are drawn unaligned; if Basis.streak cannot build an
            // orientation, the stretch is also dropped.
            oriented = stretch > 1.05F && Basis.streak(sx, sy, sz, -vx, -vy, -vz, quat);
            if (!oriented) {
                stretch = 1F;
            }
        }

        if (!oriented) {
            // Plain camera-facing billboard.
            final Quaternionf camQ = camera.rotation();
            // quat is a static array shared by every drop, so it is filled again on every extract.
            quat[0] = camQ.x;
            quat[1] = camQ.y;
            quat[2] = camQ.z;
            quat[3] = camQ.w;
        }

        // A stretch of 2 samples only the middle half of the V range, so the sprite appears twice
        // as long along the quad.
        final float half = vHalf / stretch;
        state.add(getLayer(), vx, vy, vz,
                quat[0], quat[1], quat[2], quat[3], size / BloodSprites.DROP_BLOB,
                u0, u1, vMid - half, vMid + half,
                color, light);
    }
}
