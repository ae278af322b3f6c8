package de.ixvenia.dtcblood.api;

import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.SprayOptions;
import de.ixvenia.dtcblood.server.BloodTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Public entry point for invoking blood effects from outside the mod.
 * Each method sends a blood particle from the server via
 * {@link ServerLevel#sendParticles}; the client turns it into a rendered effect.
 */
public final class DtcBlood {

    /**
     * Same value as the main mod class's MOD_ID.
     */
    public static final String MOD_ID = "b7_blood";

    private DtcBlood() {}

    /**
     * A spray burst at {@code at} along {@code direction}.
     */
    public static void spray(ServerLevel level, Vec3 at, int typeColor, float damage,
                             Vec3 direction, float spread, float amount, float speed) {
        // Count 1 with zero offsets and zero speed spawns one particle exactly at the given point;
        // the direction travels inside the options.
        level.sendParticles(
                new SprayOptions(typeColor, amount,
                        (float) direction.x, (float) direction.y, (float) direction.z,
                        spread, speed, BloodTuning.BACK_FRACTION, BloodTuning.STYLE_LIQUID),
                at.x, at.y, at.z, 1, 0, 0, 0, 0);
    }

    /** A blood pool at {@code at}; {@code damage} is passed as the blob size. */
    public static void pool(ServerLevel level, Vec3 at, int typeColor, float damage) {
        level.sendParticles(
                new BlobOptions(BlobOptions.Kind.POOL, typeColor, damage),
                at.x, at.y, at.z, 1, 0, 0, 0, 0);
    }

    /** A single drip at {@code at}. */
    public static void drip(ServerLevel level, Vec3 at, int typeColor) {
        level.sendParticles(
                new BlobOptions(BlobOptions.Kind.DRIP, typeColor, 0.5f),
                at.x, at.y, at.z, 1, 0, 0, 0, 0);
    }

    /** A splat launched from {@code at} along {@code velocity}. */
    public static void splat(ServerLevel level, Vec3 at, int typeColor, float damage, Vec3 velocity) {
        // Count 0 makes the client read the three offsets as velocity, multiplied by the final
        // speed of 1.0, so the velocity arrives unscaled.
        level.sendParticles(
                new BlobOptions(BlobOptions.Kind.SPLAT, typeColor, damage),
                at.x, at.y, at.z, 0, velocity.x, velocity.y, velocity.z, 1.0);
    }

    /** One thrown blood drop from {@code at} along {@code velocity}. */
    public static void drop(ServerLevel level, Vec3 at, int typeColor, float damage, Vec3 velocity) {
        // Same count-0 velocity form as splat.
        level.sendParticles(
                new BlobOptions(BlobOptions.Kind.DROP, typeColor, damage),
                at.x, at.y, at.z, 0, velocity.x, velocity.y, velocity.z, 1.0);
    }

    /** The blood color of a given entity, or 0 if it does not bleed. */
    public static int colorOf(LivingEntity entity) {
        BloodTypes.Type type = BloodTypes.of(entity);
        // NONE yields 0, whatever color that type itself holds.
        return type == BloodTypes.Type.NONE ? 0 : type.color();
    }

    /** Whether this entity bleeds at all. */
    public static boolean bleeds(LivingEntity entity) {
        return BloodTypes.of(entity) != BloodTypes.Type.NONE;
    }
}
