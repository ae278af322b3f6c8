/*
 * Spawns the blood particles on the client. `spray` throws droplets and mist from a point, `drop`,
 * `drip`, `splat` and `pool` handle single blobs, and the primitives build droplet, splat,
 * wall-run and mist particles. Each particle goes to the particle engine only after its
 * `BloodClient` book (droplets, splats or mists) accepts the particle's ticket. Splats are fitted
 * to real block faces through `BloodSurface` and can merge into an overlapping splat. The static
 * `DIR` and `PROBE` scratch objects are shared by every call, so their contents are valid only
 * until the next call writes into them.
 */
package de.ixvenia.dtcblood.client;

import de.ixvenia.dtcblood.client.particle.DropletParticle;
import de.ixvenia.dtcblood.client.particle.MistParticle;
import de.ixvenia.dtcblood.client.particle.SplatParticle;
import de.ixvenia.dtcblood.client.particle.WallRunParticle;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.DecalBook;
import de.ixvenia.dtcblood.core.Footprints;
import de.ixvenia.dtcblood.core.Lod;
import de.ixvenia.dtcblood.core.SprayModel;
import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.SprayOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Spawns the blood particles. The spray, drop, drip, splat and pool entry
 * points gate on intensity, sprite readiness and camera distance themselves.
 */
public final class BloodEffects {
    /**
     * Scratch output of `SprayModel.sampleDirection`; it is read right away when each droplet is
     * built, before the next sample overwrites it.
     */
    private static final float[] DIR = new float[3];
    /**
     * Reused block position for the fluid checks in `spray` and `footprint`.
     */
    private static final BlockPos.MutableBlockPos PROBE = new BlockPos.MutableBlockPos();

    private BloodEffects() {}

    /* -------------------------------------------------------------------- spray */

    /**
     * Sprays droplets from a point along an authored direction.
     *
     * <p>With {@code back} set, part of the burst is thrown at the opposite hemisphere with a widened
     * cone and a capped, reduced speed. Under water the spray turns into clouds instead.</p>
     *
     * @return the main mist particle, which is not added here, or {@code null}
     */
    public static Particle spray(ClientLevel level, SprayOptions opts, double x, double y, double z) {
        // The level is handed to `BloodClient` first, even when the gates below then reject the
        // spray.
        BloodClient.ensureLevel(level);
        if (ClientSettings.intensity <= 0f || opts.amount() <= 0f || !BloodSprites.ready()) {
            return null;
        }
        // A random draw is checked against the vanilla particle setting, so reduced settings drop
        // a random share of sprays.
        if (!Lod.admitAfterVanilla(ClientSettings.particleStatus, BloodClient.random().nextFloat())) {
            return null;
        }
        // The distance is measured once and reused for visibility, the LOD factor and the 32-block
        // cutoff for extras.
        double distance = cameraDistance(x, y, z);
        if (!Lod.sprayVisible(distance)) {
            return null;
        }

        int status = ClientSettings.particleStatus;
        // The LOD factor comes from where the distance lies between `lodNear` and `lodFar`, and it
        // scales the droplet count below.
        float lod = Lod.distanceFactor(distance, ClientSettings.lodNear, ClientSettings.lodFar);
        int droplets = SprayModel.dropletCount(opts.amount(), ClientSettings.intensity, lod, 1f, BloodClient.random().nextFloat());
        // Mist extras need a particle setting that allows them and a camera closer than 32 blocks.
        boolean extras = Lod.extrasAllowed(status) && distance < 32.0;

        // Water is tested only in the block holding the spray origin.
        boolean underwater = level.getFluidState(PROBE.set(x, y, z)).is(FluidTags.WATER);
        if (underwater) {
            if (ClientSettings.waterClouds) {
                // One cloud per ten droplets plus one, capped at four. For example, 25 droplets
                // give 1 + 2 = 3 clouds, and 0 droplets still give one.
                int clouds = Math.min(4, 1 + droplets / 10);
                for (int i = 0; i < clouds; i++) {
                    double spread = 0.15;
                    // Each cloud is offset by up to ±0.15 on every axis. Its amount grows by 0.15
                    // per unit of spray amount, and `cloud` applies its own 48-block limit.
                    cloud(level, x + jitter(spread), y + jitter(spread), z + jitter(spread),
                            opts.color(), 0.4f + 0.15f * opts.amount(), opts.style());
                }
            }
            // Under water no droplets or mist are made, even when water clouds are off.
            return null;
        }

        for (int i = 0; i < droplets; i++) {
            // Each droplet decides on its own to fly backward, with probability `opts.back()`.
            boolean reverse = BloodClient.random().nextFloat() < opts.back();
            float sign = reverse ? -1f : 1f;
            // A blown-back burst throws wider.
            float cone = reverse ? Math.min(1f, opts.spread() * 1.6f + 0.2f) : opts.spread();
            // The sign flips the authored direction for a reversed droplet. For example, a spread
            // of 0.3 becomes 0.3 × 1.6 + 0.2 = 0.68 when reversed, and a spread of 0.5 or more
            // caps at 1.
            SprayModel.sampleDirection(sign * opts.dx(), sign * opts.dy(), sign * opts.dz(), cone, BloodClient.rand(), DIR);
            float mass = SprayModel.sampleMass(BloodClient.rand());
            // Blow-back carries only a fraction of a capped speed.
            float velocity = (reverse ? BloodTuning.BACK_SPEED_FACTOR * Math.min(opts.speed(), 0.24f) : opts.speed())
                    * SprayModel.sampleSpeedFactor(BloodClient.rand(), mass);
            // Start points are jittered by up to ±0.05. Velocity is the sampled unit direction
            // times the speed, and spray droplets have no hang time and are not secondary.
            droplet(level, x + jitter(0.05), y + jitter(0.05), z + jitter(0.05),
                    DIR[0] * velocity, DIR[1] * velocity, DIR[2] * velocity,
                    opts.color(), mass, opts.style(), 0, false);
        }
        if (extras && ClientSettings.mist) {
            // The mist size scale saturates at amount 2. For example, amount 1 gives a scale of
            // 0.5.
            float scale = Math.min(1f, opts.amount() / 2f);
            // Mist drifts along the burst direction.
            float kick = opts.speed() * 0.12f;
            float dx = opts.dx(), dy = opts.dy(), dz = opts.dz();
            // The burst direction is normalized so the kick depends only on speed. A near-zero
            // vector is left as is, which leaves the mist almost without drift.
            float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length > 1.0e-4f) {
                dx /= length; dy /= length; dz /= length;
            }
            // Dust-style mist is drawn slightly more opaque (0.6 or 0.65 instead of 0.45 or 0.5).
            boolean dust = opts.style() == BloodTuning.STYLE_DUST;
            // Heavy bursts above amount 1.2 add a slower, lower puff that moves at 0.6 of the kick
            // and lasts 8 to 12 ticks.
            if (opts.amount() > 1.2f) {
                MistParticle low = mist(level, x, y, z, dx * kick * 0.6, dy * kick * 0.6, dz * kick * 0.6,
                        opts.color(), 0.1f + 0.08f * scale, 0.3f + 0.25f * scale, dust ? 0.6f : 0.45f,
                        8 + BloodClient.random().nextInt(5), 0.85f, 0f);
                // `mist` yields null when mists are disabled or the mist book refuses the ticket.
                if (low != null) {
                    add(low);
                }
            }
            // The main puff is returned to the caller rather than added here.
            return mist(level, x, y, z, dx * kick, dy * kick, dz * kick, opts.color(),
                    0.08f + 0.1f * scale, 0.25f + 0.3f * scale, dust ? 0.65f : 0.5f,
                    10 + BloodClient.random().nextInt(6), 0.85f, 0f);
        }
        // Without extras or with mist turned off, nothing is returned; the droplets are already in
        // the engine.
        return null;
    }

    /* -------------------------------------------------------------------- drops */

    public static Particle drop(ClientLevel level, BlobOptions opts, double x, double y, double z,
                                 double vx, double vy, double vz) {
        BloodClient.ensureLevel(level);
        // Uses the same gates as `spray` except the amount check, and without the 32-block extras
        // limit.
        if (!allowedHere(x, y, z)) {
            return null;
        }
        // The size is capped at 1, and the droplet is added inside `droplet`, so the caller
        // receives null.
        droplet(level, x, y, z, vx, vy, vz, opts.color(), Math.min(1f, opts.size()), opts.style(), 0, false);
        return null;
    }

    /**
     * Adds a still hanging drop that waits 6 to 14 ticks, since `nextInt(9)` gives 0 to 8. It
     * always returns null.
     */
    public static Particle drip(ClientLevel level, BlobOptions opts, double x, double y, double z) {
        BloodClient.ensureLevel(level);
        if (!allowedHere(x, y, z)) {
            return null;
        }
        hangingDrop(level, x, y, z, opts.color(), Math.min(1f, opts.size()), 6 + BloodClient.random().nextInt(9));
        return null;
    }

    /**
     * Casts up to 3 blocks along the motion and stamps an ordinary splat where the ray meets a
     * block face. It always returns null.
     */
    public static Particle splat(ClientLevel level, BlobOptions opts, double x, double y, double z,
                                  double vx, double vy, double vz) {
        BloodClient.ensureLevel(level);
        if (!allowedHere(x, y, z)) {
            return null;
        }
        // Aim the raycast where the motion points; without motion it casts straight down.
        double length = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // A motion shorter than 1.0e-4 gives the downward direction (0, -1, 0).
        double dx = length < 1.0e-4 ? 0.0 : vx / length;
        double dy = length < 1.0e-4 ? -1.0 : vy / length;
        double dz = length < 1.0e-4 ? 0.0 : vz / length;
        // A miss, or a ray starting inside a block, yields null and no splat.
        BlockHitResult hit = cast(level, x, y, z, x + dx * 3.0, y + dy * 3.0, z + dz * 3.0);
        if (hit == null) {
            return null;
        }
        Vec3 at = hit.getLocation();
        // The travel direction is passed as the splat's direction, but the mark is never
        // directional, and the age scale is 1.
        placeSplat(level, at.x, at.y, at.z, hit.getDirection(), opts.size(),
                (float) dx, (float) dy, (float) dz, false, opts.color(), opts.style(), SplatParticle.GROUP_SPLAT, 1f);
        return null;
    }

    /**
     * A settled pool: casts to the floor and keeps only upward-facing surfaces.
     */
    public static Particle pool(ClientLevel level, BlobOptions opts, double x, double y, double z) {
        BloodClient.ensureLevel(level);
        if (!allowedHere(x, y, z)) {
            return null;
        }
        if (opts.style() != BloodTuning.STYLE_LIQUID) {
            // Pools only take the default style.
            return null;
        }
        // The ray runs from 0.3 above the point to 4 below it, so a point slightly sunk into the
        // floor still finds the top face.
        BlockHitResult hit = cast(level, x, y + 0.3, z, x, y - 4.0, z);
        // A hit on a side or bottom face, for example the edge of a ledge, leaves no pool.
        if (hit == null || hit.getDirection() != Direction.UP) {
            return null;
        }
        Vec3 at = hit.getLocation();
        // The pool group keeps pools apart from ordinary splats in the overlap lookup; they last
        // 1.3 times as long.
        placeSplat(level, at.x, at.y, at.z, Direction.UP, opts.size(), 0f, 0f, 1f, false,
                opts.color(), opts.style(), SplatParticle.GROUP_POOL, 1.3f);
        return null;
    }

    /* ---------------------------------------------------------------- primitives */

    public static void droplet(ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz, int color, float size, int style,
                                int hangTicks, boolean secondary) {
        // Without sprites no droplet is built, so nothing is spent on the droplet book.
        if (!BloodSprites.ready()) {
            return;
        }
        DropletParticle droplet = new DropletParticle(level, x, y, z, vx, vy, vz, color, size, style,
                hangTicks, secondary);
        // When the droplet book refuses the ticket, the droplet is dropped and never reaches the
        // engine.
        if (BloodClient.droplets().add(droplet.ticket())) {
            add(droplet);
        }
    }

    /** A quiet drop that waits in place. */
    public static void hangingDrop(ClientLevel level, double x, double y, double z,
                                    int color, float size, int stillTicks) {
        // The still time is the hang phase, and a hanging drop counts as secondary.
        droplet(level, x, y, z, 0.0, 0.0, 0.0, color, size, BloodTuning.STYLE_LIQUID, stillTicks, true);
    }

    /**
     * Stamps a splat for a hit on a face; glancing hits leave a directional mark.
     * A placed splat of the default style may also start a wall run and throw
     * a few splash droplets.
     */
    public static void impact(ClientLevel level, double x, double y, double z, Direction face,
                               int color, float energy, float vx, float vy, float vz, int style,
                               boolean secondary) {
        // The velocity is split into a part along the face normal and a tangential remainder. For
        // example, on an `UP` face a velocity of (0.3, -0.4, 0) gives a speed of 0.5, an along
        // part of -0.4, a tangent of (0.3, 0, 0) and a ratio of 0.6.
        float speed = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        float along = vx * face.getStepX() + vy * face.getStepY() + vz * face.getStepZ();
        float tx = vx - along * face.getStepX(), ty = vy - along * face.getStepY(), tz = vz - along * face.getStepZ();
        float tangentRatio = speed > 1.0e-4f ? (float) Math.sqrt(tx * tx + ty * ty + tz * tz) / speed : 0f;

        boolean liquid = style == BloodTuning.STYLE_LIQUID;
        // Only a liquid hit faster than 0.08 with a large enough tangential share leaves a
        // directional scar.
        boolean deflected = liquid && speed > 0.08f && tangentRatio > BloodTuning.DIRECTIONAL_THRESHOLD;
        // Non-liquid styles shrink to 0.6 of the modelled size, and deflected hits grow by 15%.
        float size = SprayModel.splatSize(energy, speed) * (liquid ? 1f : 0.6f)
                * (deflected ? 1.15f : 1f);
        if (!placeSplat(level, x, y, z, face, size, tx, ty, tz, deflected, color, style, SplatParticle.GROUP_SPLAT, 1f)
                || !liquid) {
            return; // only a placed default-style splat gets runs and splashes
        }

        // Runs only on walls; splashes only from fast, heavy hits.
        if (face.getAxis().isHorizontal() && ClientSettings.wallDrips && !secondary
                && BloodClient.random().nextFloat() < BloodTuning.WALL_RUN_CHANCE * (float) Math.sqrt(energy)) {
            // The run starts below the hit point by 0.3 of the splat size. Its chance grows with
            // the square root of the energy.
            wallRun(level, x, y - size * 0.30, z, face, color, energy);
        }
        if (ClientSettings.splashes && !secondary && speed > BloodTuning.SPLASH_SPEED && energy > BloodTuning.SPLASH_MASS
                && Lod.extrasAllowed(ClientSettings.particleStatus)) {
            // One droplet, or two with a 50% chance.
            int count = 1 + (BloodClient.random().nextFloat() < 0.5f ? 1 : 0);
            for (int i = 0; i < count; i++) {
                double ox = jitter(0.06), oy = jitter(0.06), oz = jitter(0.06);
                // Splash droplets start 0.03 off the face and move at 35% of the tangent, plus
                // 0.10 outward, plus up to ±0.06 jitter. They are marked secondary.
                droplet(level,
                        x + face.getStepX() * 0.03, y + face.getStepY() * 0.03, z + face.getStepZ() * 0.03,
                        tx * 0.35 + face.getStepX() * 0.10 + ox,
                        ty * 0.35 + face.getStepY() * 0.10 + oy,
                        tz * 0.35 + face.getStepZ() * 0.10 + oz,
                        color, energy * BloodTuning.SPLASH_CHILD_MASS, style, 0, true);
            }
        }
    }

    /** Places a splat with the standard support + overlap resolution; returns whether one stands. */
    public static boolean placeSplat(ClientLevel level, double x, double y, double z, Direction face,
                                      float size, float dirX, float dirY, float dirZ, boolean directional,
                                      int color, int style, int group, float ageScale) {
        // No sprites or a splat limit of zero means no splat, and callers such as `impact` then
        // skip runs and splashes.
        if (!BloodSprites.ready() || ClientSettings.maxSplats <= 0) {
            return false;
        }
        // Splats have their own distance limit (`splatDistance`), separate from the spray
        // visibility check.
        if (!Lod.splatAllowed(cameraDistance(x, y, z), ClientSettings.splatDistance)) {
            return false;
        }
        // The plane is the hit coordinate on the face's axis; the support checks compare block
        // faces against it.
        double plane = BloodSurface.plane(face, x, y, z);
        // `fit` shrinks the half-size until the stamp lies on exposed, supported geometry.
        size = BloodSurface.fit(level, face, x, y, z, plane, size);
        if (size < 0.032f) {
            return false; // nowhere solid to hold it
        }
        // Overlap is searched only among splats with the same face and group.
        DecalBook.Ticket existing = BloodClient.splats().findOverlap(face.ordinal(), group, x, y, z, size, BloodTuning.MERGE_DISTANCE);
        // A merge counts as placed only when `absorb` accepts it. Otherwise a new splat is created
        // next to the old one.
        if (existing != null && existing.owner() instanceof SplatParticle overlapping) {
            if (overlapping.absorb(size, color)) {
                return true;
            }
        }
        // A fresh splat is built only after the merge attempt failed or found nothing.
        SplatParticle splat = new SplatParticle(level, x, y, z, face, size, dirX, dirY, dirZ, directional,
                color, style, group, ageScale);
        if (!BloodClient.splats().add(splat.ticket())) {
            return false; // the splat book refused it
        }
        add(splat);
        return true;
    }

    /** A print at a flat footprint location, by direction + mirror. */
    public static void footprint(ClientLevel level, double x, double y, double z,
                                  double forwardX, double forwardZ, boolean leftFoot, int color, float amount) {
        // Prints obey the splat gates and also need a positive amount.
        if (!BloodSprites.ready() || ClientSettings.maxSplats <= 0 || amount <= 0f) {
            return;
        }
        // Prints are treated as extras, so low particle settings leave none.
        if (!Lod.extrasAllowed(ClientSettings.particleStatus)) {
            return;
        }
        if (!Lod.splatAllowed(cameraDistance(x, y, z), ClientSettings.splatDistance)) {
            return;
        }
        // The print sits beside the walking line, shifted to the foot's side.
        double length = Math.sqrt(forwardX * forwardX + forwardZ * forwardZ);
        // Without a horizontal walking direction the foot side is undefined, so no print is made.
        if (length < 1.0e-4) {
            return;
        }
        float halfW = Footprints.SIZE;
        float dirX = (float) (forwardX / length), dirZ = (float) (forwardZ / length);
        // The offset is perpendicular to the walking line. For example, walking along +X with the
        // left foot puts the print at z - 0.09.
        double side = leftFoot ? -Footprints.LATERAL : Footprints.LATERAL;
        // This rotates the unit forward vector by 90 degrees in the XZ plane. With forward (1, 0)
        // the print lands at (x, z + side).
        double cx = x - dirZ * side, cz = z + dirX * side;
        // The ray starts 0.25 above the foot point and reaches 0.6 below it, so it only finds a
        // floor close to the feet.
        BlockHitResult support = cast(level, cx, y + 0.25, cz, cx, y - 0.6, cz);
        if (support == null || support.getDirection() != Direction.UP) {
            return;
        }
        Vec3 at = support.getLocation();
        // Water is checked 0.05 above the found surface, so a print on a submerged floor is
        // rejected.
        if (level.getFluidState(PROBE.set(at.x, at.y + 0.05, at.z)).is(FluidTags.WATER)) {
            // No prints under water.
            return;
        }
        // The floor's height is used as the plane, so only faces level with the hit count as
        // support.
        float fit = BloodSurface.fit(level, Direction.UP, at.x, at.y, at.z, at.y, halfW);
        if (fit < halfW * 0.99f) {
            // Only a footprint that fits (almost) whole on the surface is drawn.
            return;
        }
        // The fitted half-size is passed on; since it is at least 99% of `SIZE`, prints keep an
        // almost constant size.
        SplatParticle mark = SplatParticle.footprint(level, at.x, at.y, at.z, fit,
                dirX, dirZ, leftFoot, color, amount);
        // A print refused by the splat book is discarded, and prints share that book with splats
        // and runs.
        if (BloodClient.splats().add(mark.ticket())) {
            add(mark);
        }
    }

    /**
     * Starts a run of blood down a wall face, if the face at the start point is supported and not
     * covered.
     */
    public static void wallRun(ClientLevel level, double x, double y, double z, Direction face,
                                int color, float energy) {
        // The plane comes from the start point itself, so this checks the block behind and in
        // front of that one point.
        if (!BloodSurface.exposed(level, face, x, y, z, BloodSurface.plane(face, x, y, z))) {
            return;
        }
        WallRunParticle run = new WallRunParticle(level, x, y, z, face, color, energy);
        if (BloodClient.splats().add(run.ticket())) {
            add(run);
        }
    }

    /**
     * Adds one slow mist puff used as an underwater cloud. It settles gently and lasts 45 to 74
     * ticks.
     */
    public static void cloud(ClientLevel level, double x, double y, double z, int color, float amount, int style) {
        if (!ClientSettings.waterClouds || !BloodSprites.ready()) {
            return;
        }
        // Clouds beyond 48 blocks from the camera are skipped; this limit is independent of the
        // spray LOD.
        if (cameraDistance(x, y, z) > 48.0) {
            return;
        }
        // The amount is capped at 1.5. For example, amount 0.55 gives a start size of 0.175 and an
        // end size of 0.67.
        float scale = Math.min(1.5f, amount);
        MistParticle cloud = mist(level, x, y, z, jitter(0.01), -0.004, jitter(0.01), color,
                0.12f + 0.1f * scale, 0.45f + 0.4f * scale, style == BloodTuning.STYLE_DUST ? 0.35f : 0.5f,
                45 + BloodClient.random().nextInt(30), 0.96f, 0.0004f);
        if (cloud != null) {
            add(cloud);
        }
    }

    /* -------------------------------------------------------------------- helpers */

    private static BlockHitResult cast(ClientLevel level, double fx, double fy, double fz,
                                       double tx, double ty, double tz) {
        // Visual block shapes are used and fluids are ignored, so water never stops the ray.
        BlockHitResult hit = level.clip(new ClipContext(new Vec3(fx, fy, fz), new Vec3(tx, ty, tz),
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, CollisionContext.empty()));
        // Only a real block hit counts; a ray that starts inside a block returns null.
        return hit.getType() == HitResult.Type.BLOCK && !hit.isInside() ? hit : null;
    }

    /**
     * `&&` short-circuits, so the random admission draw is taken only after the cheaper checks
     * pass.
     */
    private static boolean allowedHere(double x, double y, double z) {
        return ClientSettings.intensity > 0f && BloodSprites.ready()
                && Lod.sprayVisible(cameraDistance(x, y, z))
                && Lod.admitAfterVanilla(ClientSettings.particleStatus, BloodClient.random().nextFloat());
    }

    /**
     * Builds a mist particle without adding it, so the caller decides whether to add it or return
     * it.
     */
    private static MistParticle mist(ClientLevel level, double x, double y, double z,
                                      double vx, double vy, double vz, int color, float start, float end,
                                      float alpha, int life, float drag, float gravity) {
        if (ClientSettings.maxMists <= 0) {
            return null;
        }
        MistParticle mist = new MistParticle(level, x, y, z, vx, vy, vz, color,
                start, end, alpha, life, drag, gravity);
        // The particle is returned only if the mist book accepts its ticket; otherwise null.
        return BloodClient.mists().add(mist.ticket()) ? mist : null;
    }

    /**
     * Straight-line distance in blocks from the main camera position.
     */
    static double cameraDistance(double x, double y, double z) {
        Vec3 camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        double dx = x - camera.x, dy = y - camera.y, dz = z - camera.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static double jitter(double amount) {
        // Uniform offset in the range [-amount, amount).
        return (BloodClient.random().nextFloat() - 0.5) * 2.0 * amount;
    }

    private static void add(Particle particle) {
        // Every particle from this class goes into the engine through this call.
        Minecraft.getInstance().particleEngine.add(particle);
    }
}
