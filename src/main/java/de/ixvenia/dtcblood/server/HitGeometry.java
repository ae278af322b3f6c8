package de.ixvenia.dtcblood.server;

import de.ixvenia.dtcblood.core.BloodTuning;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a damaged entity + its {@link DamageSource} into a placed {@link Hit}: <em>where</em> the
 * particle system is anchored and <em>which way</em> the spray flies — taking the damage source, the
 * attacker and (for projectiles) the projectile's own motion into account.
 */
final class HitGeometry {

    private HitGeometry() {}

    /** Anchor point for the spray plus the spray direction, how it was generated, and — for a
     *  projectile — the projectile's own speed. */
    static final class Hit {
        double x, y, z;
        float dx, dy, dz;
        /**
         * BleedHandler gives cause 0 no gravity, and SprayModel uses cause to pick speed and
         * spread.
         */
        int cause; // 0 = no attacker, 1 = melee, 2 = projectile
        float projectileSpeed;
    }

    static Hit compute(LivingEntity entity, DamageSource source) {
        Hit hit = new Hit();
        AABB box = entity.getBoundingBox();
        // Work relative to the live bounding box so the anchor follows the entity's current pose.
        double height = box.maxY - box.minY;
        double centerX = (box.minX + box.maxX) * 0.5;
        double centerZ = (box.minZ + box.maxZ) * 0.5;
        // Example: a box from y 0 with height 1.8 gives chestY 1.116.
        double chestY = box.minY + height * 0.62; // upper-torso band

        Entity direct = source.getDirectEntity();
        Entity attacker = source.getEntity();

        // Projectile: anchor at the projectile's position near the hit and drive the spray with its own
        // velocity; every direct projectile follows its own travel direction.
        if (direct instanceof Projectile && direct != entity) {
            Vec3 vel = direct.getDeltaMovement();
            double speed = vel.length();
            hit.cause = 2;
            hit.projectileSpeed = (float) speed;
            // Below this speed the velocity is treated as unusable. The direction then points from
            // the projectile toward the torso.
            if (speed > 1.0E-3) {
                hit.dx = (float) (vel.x / speed);
                hit.dy = (float) (vel.y / speed);
                hit.dz = (float) (vel.z / speed);
            } else {
                awayFrom(hit, centerX, chestY, centerZ, direct.getX(), direct.getY(), direct.getZ());
            }
            // Anchor where the projectile is, kept inside the box.
            Vec3 pos = direct.position();
            hit.x = clamp(pos.x, box.minX, box.maxX);
            // The anchor height stays between 15% above the feet and 5% below the top of the box.
            hit.y = clamp(pos.y, box.minY + height * 0.15, box.maxY - height * 0.05);
            hit.z = clamp(pos.z, box.minZ, box.maxZ);
            return hit;
        }

        // Melee: anchor on the attacker-facing side of the body and spray horizontally away from the
        // attacker, with a slight upward bias.
        if (attacker != null && attacker != entity) {
            hit.cause = 1;
            double ax = attacker.getX(), az = attacker.getZ();
            double toAx = centerX - ax, toAz = centerZ - az;
            double len = Math.sqrt(toAx * toAx + toAz * toAz);
            // Yaw 0 gives (0, 1), which is +Z.
            if (len < 1.0E-4) { // attacker essentially on top of the target: use their look azimuth instead
                float yaw = attacker.getYRot() * 0.017453292F; // degrees to radians
                toAx = -Math.sin(yaw);
                toAz = Math.cos(yaw);
                len = 1.0;
            }
            toAx /= len;
            toAz /= len;
            // The vertical slope is divided by horizontal distance, floored at 0.5 so close
            // attackers don't blow it up, then clamped to ±0.6.
            double toAy = clamp((chestY - attacker.getEyeY()) / Math.max(len, 0.5), -0.6, 0.6);
            hit.dx = (float) toAx;
            hit.dz = (float) toAz;
            // Example: a toAy of -0.6 to 0.6 maps dy into -0.12 to 0.48. The vector is not
            // re-normalised.
            hit.dy = (float) (toAy * 0.5 + BloodTuning.MELEE_LIFT);
            double reach = entity.getBbWidth() * 0.35;
            // toAx and toAz point from the attacker to the target, so subtracting moves the anchor
            // toward the attacker. Example: width 0.6 puts it 0.21 blocks off centre.
            hit.x = centerX - toAx * reach;
            // The anchor sits just under the attacker's eye, kept within 30% to 90% of the body
            // height.
            hit.y = clamp(attacker.getEyeY() - 0.25, box.minY + height * 0.3, box.maxY - height * 0.1);
            hit.z = centerZ - toAz * reach;
            return hit;
        }

        // Fall: spray straight up from near the feet.
        if (source.is(DamageTypeTags.IS_FALL)) {
            hit.cause = 0;
            hit.dx = 0F;
            hit.dy = 1F;
            hit.dz = 0F;
            hit.x = centerX;
            // Example: with height 1.8 the anchor is min(0.25, 0.36), which is 0.25 above the
            // feet.
            hit.y = box.minY + Math.min(0.25, height * 0.2);
            hit.z = centerZ;
            return hit;
        }

        // Fallback for indirect-projectile, explosion or environmental hits with no other context.
        hit.cause = 0;
        // With no source position, the spray goes straight up.
        Vec3 sourcePosition = source.getSourcePosition();
        if (sourcePosition != null) {
            // Anchor at the torso and bias the direction away from the source point.
            awayFrom(hit, centerX, chestY, centerZ, sourcePosition.x, sourcePosition.y, sourcePosition.z);
            // The +0.3 is applied after normalising, so the vector is no longer unit length.
            hit.dy += 0.3F; // slight upward bias
        } else {
            hit.dx = 0F;
            hit.dy = 1F;
            hit.dz = 0F;
        }
        hit.x = centerX;
        hit.y = chestY;
        hit.z = centerZ;
        return hit;
    }

    /** Unit direction from point {@code origin} toward {@code (tx, ty, tz)}; straight up if they coincide. */
    private static void awayFrom(Hit hit, double tx, double ty, double tz, double ox, double oy, double oz) {
        double x = tx - ox, y = ty - oy, z = tz - oz;
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 1.0E-4) {
            hit.dx = 0F;
            hit.dy = 1F;
            hit.dz = 0F;
            return;
        }
        hit.dx = (float) (x / len);
        hit.dy = (float) (y / len);
        hit.dz = (float) (z / len);
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
