/*
 * A blood trail on a wall that grows downward from a fixed top point, slows by a decay factor each
 * tick and stops at its random maximum length, when it gets too slow, or at the first unsupported
 * spot, where a loose droplet falls off. tick() grows the length and checks every 20 ticks,
 * staggered by layer, that the wall still carries the whole trail. It refreshes rain and light at
 * a different phase, ages the trail and retints it every fourth tick. It removes itself and its
 * DecalBook ticket when unsupported or expired. extract() interpolates the length between ticks
 * and draws it as a column of overlapping drop quads that narrow downward and end in a thicker
 * tip.
 */
package de.ixvenia.dtcblood.client.particle;

import de.ixvenia.dtcblood.client.BloodClient;
import de.ixvenia.dtcblood.client.BloodEffects;
import de.ixvenia.dtcblood.client.BloodSprites;
import de.ixvenia.dtcblood.client.BloodSurface;
import de.ixvenia.dtcblood.client.ClientSettings;
import de.ixvenia.dtcblood.core.Basis;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.DecalBook;
import de.ixvenia.dtcblood.core.DryingCurve;
import de.ixvenia.dtcblood.core.Lod;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Blutbahn, die an einer Wand herunterlaeuft, dabei langsamer wird, trocknet und verblasst.
 * Gezeichnet als Reihe aufeinander liegender Tropfen-Quads, nach unten schmaler, mit dickerer Spitze.
 */
public final class WallRunParticle extends BloodQuad implements DecalBook.Owner {
    /**
     * Caps the quads drawn in extract and is also passed to trailExposed when the whole trail is
     * checked.
     */
    private static final int MAX_SEGMENTS = 14;

    private final DecalBook.Ticket ticket = new DecalBook.Ticket(this);
    private final Direction face;
    /**
     * Wall plane coordinate derived from the face and spawn point, passed to every exposure check
     * so they test the same surface.
     */
    private final double plane;
    private final double topX;
    private final double topY;
    private final double topZ;
    private final float width;
    private final float maxLength;
    private final float[] rot = new float[4];
    private final int baseColor;
    private final float mass;
    private final int layer;
    private final float lifetimeTicks;
    private final float dryTicks;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;
    private float length;
    /**
     * Length before this tick's growth, so extract can interpolate smoothly with partialTick.
     */
    private float previousLength;
    private float speed;
    private float ageTicks;
    private boolean rained;
    private int color;

    public WallRunParticle(ClientLevel level, double x, double y, double z, Direction face, int color, float mass) {
        super(level, x, y, z, BloodSprites.drop(BloodClient.random()));
        this.face = face;
        plane = BloodSurface.plane(face, x, y, z);
        topX = x;
        topY = y;
        topZ = z;
        this.mass = mass;
        // Example: mass 1 gives 0.018 + 0.020 = 0.038 blocks, and mass 0 gives 0.018.
        width = 0.018f + 0.020f * mass;
        // Example with mass 1: a random value of 0 gives 0.15 + 0.25 * 1.4 = 0.5, and a value near
        // 1 gives about 0.15 + 0.75 * 1.4 = 1.2.
        maxLength = 0.15f + (0.25f + 0.50f * BloodClient.random().nextFloat()) * mass * 1.4f;
        speed = BloodTuning.WALL_RUN_SPEED * (0.7f + 0.6f * BloodClient.random().nextFloat());
        // Fills rot from the face normal, and every segment in extract reuses these four values.
        Basis.decal(face.getStepX(), face.getStepY(), face.getStepZ(), 0f, 1f, 0f, 0f, rot);
        baseColor = color;
        layer = BloodClient.nextLayer();
        // The trail lives at least 40 ticks. Otherwise it lives 85 % to 105 % of the configured
        // lifetime, so trails spawned together do not vanish together.
        lifetimeTicks = Math.max(40f, ClientSettings.splatLifetimeTicks * (0.85f + 0.20f * BloodClient.random().nextFloat()));
        // Drying is capped at the lifetime so a trail can reach full dryness before it expires.
        dryTicks = Math.min(ClientSettings.dryTicks * 0.8f, lifetimeTicks);
        // Removal is decided by ageTicks in tick(), so the inherited age limit is set out of
        // reach.
        lifetime = Integer.MAX_VALUE;
        u0 = sprite.getU0();
        u1 = sprite.getU1();
        v0 = sprite.getV0();
        v1 = sprite.getV1();
        this.color = tint(color, 1f);
        // Registers the trail in the splat book under its face and the run group, with a radius of
        // three widths.
        ticket.set(face.ordinal(), SplatParticle.GROUP_RUN, x, y, z, width * 3f);
        // Light is sampled 0.3 blocks out from the wall, using only the X and Z steps of the face.
        sampleLight(x + face.getStepX() * 0.3, y, z + face.getStepZ() * 0.3);
    }

    public DecalBook.Ticket ticket() {
        return ticket;
    }

    @Override
    public void evicted() {
        remove();
    }

    /**
     * Unlike evicted(), this also takes the ticket out of the splat book.
     */
    private void die() {
        remove();
        BloodClient.splats().remove(ticket);
    }

    @Override
    public void tick() {
        markTicked();
        age++;
        previousLength = length;
        if (speed > 0f) {
            // Example: length 0.30, speed 0.05 and maxLength 0.32 give next = 0.32. The trail then
            // stops because length reaches maxLength.
            float next = Math.min(maxLength, length + speed);
            // Tests the wall at the would-be bottom end, before the new length is committed.
            if (BloodSurface.exposed(level, face, topX, topY - next, topZ, plane)) {
                length = next;
                speed *= BloodTuning.WALL_RUN_DECAY;
                if (speed < 0.0007f || length >= maxLength) {
                    speed = 0f;
                }
            } else {
                // Nicht weiter tragfaehig: lose Spitze tropft ab, der Rest bleibt an der Wand.
                speed = 0f;
                BloodEffects.droplet(level, topX + face.getStepX() * 0.02, topY - length - 0.02,
                        topZ + face.getStepZ() * 0.02, 0.0, -0.02, 0.0,
                        baseColor, Math.max(0.2f, mass * 0.5f), BloodTuning.STYLE_LIQUID, 0, true);
            }
            // The particle position follows the trail's midpoint, and yo is set equal so the
            // position is not interpolated.
            y = topY - length * 0.5;
            yo = y;
        }
        // Alle 20 Ticks pruefen, ob die Wand unter der ganzen Bahn noch traegt.
        int phase = (age + layer) % 20;
        if (phase == 0 && !BloodSurface.trailExposed(level, face, topX, topY, topZ, plane, length, width, MAX_SEGMENTS)) {
            die();
            return;
        }
        // Phase 7 keeps the rain and light refresh off the tick of the support check.
        if (phase == 7) {
            double px = topX + face.getStepX() * 0.3, pz = topZ + face.getStepZ() * 0.3;
            rained = ClientSettings.rainWashing && level.isRaining()
                    && level.isRainingAt(BlockPos.containing(px, topY, pz));
            sampleLight(px, topY - length * 0.5, pz);
        }
        // Rain on an exposed trail makes it age faster, by rainWashSpeed.
        ageTicks += DryingCurve.ageStep(rained, ClientSettings.rainWashSpeed);
        if (ageTicks >= lifetimeTicks) {
            die();
            return;
        }
        // The colour is recomputed only every fourth tick, from dryness and the fade-out alpha.
        if ((age & 3) == 0) {
            float dry = DryingCurve.dryness(ageTicks, dryTicks);
            color = tint(DryingCurve.color(baseColor, dry), DryingCurve.alpha(ageTicks, lifetimeTicks));
        }
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        Vec3 c = camera.position();
        double dx = topX - c.x;
        double dy = topY - c.y;
        double dz = topZ - c.z;
        // Distance is measured from the top point, not the midpoint.
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist > ClientSettings.splatDistance) {
            return;
        }
        // Pushes the quads off the wall along the face normal by an amount that depends on
        // distance and layer.
        float off = Lod.decalOffset(dist, layer);
        float px = (float) dx + face.getStepX() * off;
        float pz = (float) dz + face.getStepZ() * off;
        float len = previousLength + (length - previousLength) * partialTick;
        // Example: len 0.3 and width 0.038 give 0.3 / 0.0342 ≈ 8.8, so 9 segments are drawn as 10
        // quads, k = 0 to 9. A zero length still yields 1 segment.
        int segments = Math.max(1, Math.min(MAX_SEGMENTS, (int) Math.ceil(len / (width * 0.9f))));
        float baseSize = width / BloodSprites.DROP_BLOB;
        for (int k = 0; k <= segments; k++) {
            float f = (float) k / segments;
            // Size shrinks linearly to 70 % at the bottom.
            float s = baseSize * (1f - 0.30f * f);
            // The thick tip appears only once the trail is longer than 0.05 blocks.
            if (k == segments && len > 0.05f) {
                s = baseSize * 1.20f; // Spitze: dickerer Tropfen
            }
            // Positions are camera-relative, running from dy down to dy - len.
            state.add(getLayer(), px, (float) dy - f * len, pz, rot[0], rot[1], rot[2], rot[3],
                    s, u0, u1, v0, v1, color, light);
        }
    }
}
