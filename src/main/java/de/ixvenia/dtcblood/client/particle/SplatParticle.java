package de.ixvenia.dtcblood.client.particle;

import de.ixvenia.dtcblood.client.BloodClient;
import de.ixvenia.dtcblood.client.BloodEffects;
import de.ixvenia.dtcblood.client.BloodSprites;
import de.ixvenia.dtcblood.client.BloodSurface;
import de.ixvenia.dtcblood.client.ClientSettings;
import de.ixvenia.dtcblood.core.Basis;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.ColorUtil;
import de.ixvenia.dtcblood.core.DecalBook;
import de.ixvenia.dtcblood.core.DryingCurve;
import de.ixvenia.dtcblood.core.Lod;
import de.ixvenia.dtcblood.core.SprayModel;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * A surface decal (splat, pool, run or print) aligned to a block face. Owns
 * its book ticket, a staggered surface re-check (20-tick slots offset by
 * phase), a slow light sample, drying and fade over its lifetime, and
 * optional ceiling drips.
 *
 * Rain on the decal speeds up its ageing.
 */
public final class SplatParticle extends BloodQuad implements DecalBook.Owner {

    /** Group indices into the book. */
    public static final int GROUP_SPLAT = 0;
    /**
     * These values index the book's groups, so they must stay stable.
     */
    public static final int GROUP_POOL = 1;
    public static final int GROUP_RUN = 2;
    public static final int GROUP_PRINT = 3; // footprints

    private final DecalBook.Ticket ticket = new DecalBook.Ticket(this);
    private final Direction face;
    private final double plane;
    /**
     * This decal's own orientation, computed once. The shared quat is used only by droplets.
     */
    private final float[] rot = new float[4];

    private final int group;
    private final int variant;
    private final int style;
    /** Layer slot used for the depth offset. */
    private final int layer;
    private final float lifetimeTicks;
    private final float dryTicks;
    private final int growTicks;
    private int baseColor;
    private float size;
    private float targetSize;
    private float ageTicks;
    private boolean dry;
    /** Set while rain is actually on this block, re-sampled per surface slot. */
    private boolean rained;
    /** Remaining ceiling-drip drops. */
    private int dripsLeft;
    private int color;

    private float u0;
    private float u1;
    private float v0;
    private float v1;
    private final int phase;
    private final float strength;

    public SplatParticle(final ClientLevel level, final double x, final double y, final double z,
                         final Direction face, final float size, final float ox, final float oy,
                         final float oz, final boolean directional, final int argb,
                         final int style, final int group, final float ageScale) {
        // forcedVariant is read only for prints, so -1 is never used here.
        this(level, x, y, z, face, size, ox, oy, oz, directional, argb, style, group, ageScale, -1, 1F);
    }

    /** Footprint decal on the floor: variant 0 for the left foot, 1 for the right. */
    public static SplatParticle footprint(final ClientLevel level, final double x, final double y,
                                          final double z, final float size, final float forwardX,
                                          final float forwardZ, final boolean leftFoot, final int argb,
                                          final float strength) {
        // The walking direction goes in as ox and oz. Directional, so no random roll; style 0 and age
        // scale 0.6.
        return new SplatParticle(level, x, y, z, Direction.UP, size, forwardX, 0F, forwardZ, true,
                argb, BloodTuning.STYLE_LIQUID, GROUP_PRINT, BloodTuning.PRINT_LIFETIME_SCALE, leftFoot ? 0 : 1, strength);
    }

    private SplatParticle(final ClientLevel level, final double x, final double y, final double z,
                          final Direction face, final float size, final float ox, final float oy,
                          final float oz, final boolean directional, final int argb,
                          final int style, final int group, final float ageScale,
                          final int forcedVariant, final float strength) {
        super(level, x, y, z, BloodSprites.splat(0, false));
        this.face = face;
        plane = BloodSurface.plane(face, x, y, z);
        this.group = group;
        this.style = style;
        this.strength = Math.max(0F, Math.min(1F, strength));
        final boolean pool = group == GROUP_POOL;
        final boolean print = group == GROUP_PRINT;
        // One draw feeds both the variant and, through its low 4 bits, the phase.
        final int rnd = BloodClient.random().nextInt(65536);
        // Pools use variants 0–2, directional decals the scars 6–8, other decals 0–5.
        variant = print ? forcedVariant : pool ? rnd % BloodSprites.POOL_VARIANTS
                : directional ? BloodSprites.SPLAT_ROUND + rnd % BloodSprites.SPLAT_DIRECTIONAL : rnd % BloodSprites.SPLAT_ROUND;
        // Directional decals keep the roll of their direction; others get a random one.
        final float roll = directional ? 0F : BloodClient.random().nextFloat() * 6.2831855F;
        Basis.decal(face.getStepX(), face.getStepY(), face.getStepZ(), ox, oy, oz, roll, rot);
        // Pools are 15% darker than the incoming color.
        baseColor = pool ? ColorUtil.scale(argb, BloodTuning.POOL_DARKEN) : argb;
        targetSize = size;
        growTicks = pool ? BloodTuning.POOL_GROW_TICKS : 0;
        // Pools start at a quarter of their size and grow over 70 ticks.
        this.size = pool ? size * 0.25F : size;
        // At least 40 ticks. Style 1 lives a quarter as long, and the random spread is ±10%: a
        // setting of 2400 gives 2160–2640.
        lifetimeTicks = Math.max(40F,
                ClientSettings.splatLifetimeTicks * ageScale * (style == BloodTuning.STYLE_DUST ? 0.25F : 1F)
                        * (0.9F + 0.2F * BloodClient.random().nextFloat()));
        // Drying never takes longer than the whole life.
        dryTicks = Math.min(ClientSettings.dryTicks, lifetimeTicks);
        // The base age never ends a decal; only ageTicks against lifetimeTicks does.
        lifetime = Integer.MAX_VALUE;
        layer = BloodClient.nextLayer();
        // Phase 0–15 spreads the 20-tick surface checks across decals.
        phase = rnd & 15;
        if (style == BloodTuning.STYLE_LIQUID && face == Direction.DOWN && ClientSettings.ceilingDrips
                && BloodClient.random().nextFloat() < BloodTuning.CEILING_DRIP_CHANCE) {
            // One drip, plus a 40% chance of a second when size is above 0.15.
            dripsLeft = 1 + (size > 0.15F && BloodClient.random().nextFloat() < 0.4F ? 1 : 0);
        }
        ticket.set(face.ordinal(), group, x, y, z, size);
        applySprite();
        recolor();
        // Light is sampled 0.3 off the face, in front of the block rather than inside it.
        sampleLight(x + face.getStepX() * 0.3D, y + face.getStepY() * 0.3D, z + face.getStepZ() * 0.3D);
    }

    public DecalBook.Ticket ticket() {
        return ticket;
    }

    /** A live pool of style 0 that is still less than half dry. */
    public boolean wetPool() {
        return group == GROUP_POOL && isAlive() && style == BloodTuning.STYLE_LIQUID
                && DryingCurve.dryness(ageTicks, dryTicks) < 0.5F;
    }

    public int baseColor() {
        return baseColor;
    }

    @Override
    public void evicted() {
        remove();
    }

    private void die() {
        remove();
        BloodClient.splats().remove(ticket);
    }

    /** Fresh impact landed on an existing decal: grow it and blend in the new color. */
    public boolean absorb(final float add, final int argb) {
        // Pools merge much more readily than face decals: up to size 2, face decals up to 0.45.
        final float maxSize = group == GROUP_POOL ? 2F : BloodTuning.SPLAT_MERGED_MAX;
        final float merged = SprayModel.mergedSize(targetSize, add, maxSize);
        final float fit = BloodSurface.fit(level, face, x, y, z, plane, merged);
        // Same 0.032 minimum as the periodic surface check.
        if (fit < 0.032F) {
            die(); // no usable surface left
            return false;
        }
        targetSize = fit;
        // During growth the visible size keeps ramping but never exceeds the new fit.
        size = Math.min(size, fit);
        if (growTicks == 0 || age >= growTicks) size = targetSize;
        ticket.set(face.ordinal(), group, x, y, z, targetSize);
        // Caps age at 10% of the drying time, so a decal older than that turns fresh again.
        ageTicks = Math.min(ageTicks, dryTicks * 0.1F); // fresh blood redder
        // Moves 30% toward the new color per absorb; pools darken it as in the constructor.
        baseColor = ColorUtil.lerp(baseColor, group == GROUP_POOL ? ColorUtil.scale(argb, BloodTuning.POOL_DARKEN) : argb, 0.3F);
        // Refresh runs after the ticket holds the new size.
        BloodClient.splats().refresh(ticket);
        recolor();
        return true;
    }

    @Override
    public void tick() {
        markTicked();
        age++;
        // Slot 0 checks fit, 5 reads rain and light, 10 checks exposure. With phase 7, fit runs at
        // ages 13, 33, 53…
        final int slot = (age + phase) % 20;
        if (slot == 0) {
            // Re-check the surface: shrink to what still fits, die once too little remains.
            final float fit = BloodSurface.fit(level, face, x, y, z, plane, targetSize);
            if (fit < 0.032F) {
                die();
                return;
            }
            // Only shrinking is applied here; growth comes only through absorb.
            if (fit < targetSize) {
                targetSize = fit;
                size = Math.min(size, fit);
                ticket.set(face.ordinal(), group, x, y, z, fit);
                BloodClient.splats().refresh(ticket);
            }
        } else if (slot == 10 && !BloodSurface.exposed(level, face, x, y, z, plane)) {
            die(); // face no longer exposed
            return;
        }
        if (slot == 5) {
            final double ax = x + face.getStepX() * 0.3D;
            final double ay = y + face.getStepY() * 0.3D;
            final double az = z + face.getStepZ() * 0.3D;
            rained = ClientSettings.rainWashing
                    && level.isRaining() && level.isRainingAt(BlockPos.containing(ax, ay, az));
            sampleLight(ax, ay, az);
        }
        // Rain on the decal speeds up its ageing.
        ageTicks += DryingCurve.ageStep(rained, ClientSettings.rainWashSpeed);
        if (ageTicks >= lifetimeTicks) {
            die();
            return;
        }
        if (growTicks > 0 && age <= growTicks) {
            // Ease-out from 25% to full size. It must match the formula in extract, or the size
            // jumps between tick and frame.
            final float t = (float) age / growTicks;
            size = targetSize * (0.25F + 0.75F * (1F - (1F - t) * (1F - t)));
        }
        // Color is refreshed every 4 ticks.
        if ((age & 3) == 0) recolor();
        // Drips fall only while wet, at a 1-in-50 chance per tick.
        if (dripsLeft > 0 && !dry && BloodClient.random().nextInt(50) == 0) {
            dripsLeft--;
            BloodEffects.hangingDrop(level,
                    x + (BloodClient.random().nextFloat() - 0.5F) * size * 0.6D, y - 0.03D,
                    z + (BloodClient.random().nextFloat() - 0.5F) * size * 0.6D,
                    baseColor, 0.3F + 0.3F * BloodClient.random().nextFloat(),
                    10 + BloodClient.random().nextInt(25));
        }
    }

    private void recolor() {
        // Style 1 never dries; only style 0 switches to the dry sprite.
        final float d = style == BloodTuning.STYLE_DUST ? 0F : DryingCurve.dryness(ageTicks, dryTicks);
        final boolean nowDry = style == BloodTuning.STYLE_LIQUID && DryingCurve.drySprite(d);
        // The sprite is swapped only when the dry state changes.
        if (nowDry != dry) {
            dry = nowDry;
            applySprite();
        }
        // Fade alpha is scaled by strength, which is clamped to 0–1.
        color = tint(DryingCurve.color(baseColor, d), DryingCurve.alpha(ageTicks, lifetimeTicks) * strength);
    }

    private void applySprite() {
        final TextureAtlasSprite spr = group == GROUP_POOL ? BloodSprites.pool(variant, dry)
                : group == GROUP_PRINT ? BloodSprites.print(variant, dry)
                : BloodSprites.splat(variant, dry);
        setSprite(spr);
        u0 = spr.getU0();
        u1 = spr.getU1();
        v0 = spr.getV0();
        v1 = spr.getV1();
    }

    @Override
    public void extract(final QuadParticleRenderState state, final Camera cam, final float partialTick) {
        final Vec3 c = cam.position();
        final double dx = x - c.x;
        final double dy = y - c.y;
        final double dz = z - c.z;
        final double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Decals beyond splatDistance are skipped entirely.
        if (dist > ClientSettings.splatDistance) return;
        // Push each layer slightly off the face to keep overlapping decals apart in depth.
        final float push = Lod.decalOffset(dist, layer);
        float rs = size;
        if (growTicks > 0 && age < growTicks) {
            // Same growth curve as tick, smoothed by partialTick.
            final float k = Math.min(1F, (age + partialTick) / growTicks);
            rs = targetSize * (0.25F + 0.75F * (1F - (1F - k) * (1F - k)));
        }
        state.add(getLayer(),
                (float) dx + face.getStepX() * push, (float) dy + face.getStepY() * push,
                (float) dz + face.getStepZ() * push,
                rot[0], rot[1], rot[2], rot[3], rs,
                u0, u1, v0, v1, color, light);
    }
}
