package de.ixvenia.dtcblood.server;

import de.ixvenia.dtcblood.config.BloodServerConfig;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.SprayModel;
import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.SprayOptions;

import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Server-side gameplay logic: spray on hit, pool on death, tagged exemptions, and a per-entity throttle.
 *
 * <p>On each hit it decides <em>whether</em> to spray (minimum damage, throttle), and if so builds a
 * {@link SprayOptions} — geometry from {@link HitGeometry}, amount from {@link SprayModel#amount},
 * spread/speed from the shared model — and sends it once to the clients.
 */
public final class BleedHandler {

    /** Damage types that never draw blood. */
    public static final TagKey<DamageType> NO_BLOOD = TagKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("b7_blood", "no_blood"));

    /** Last tick each entity sprayed — the throttle. Weak keys so dead/unloaded entries vanish on their own. */
    private static final WeakHashMap<LivingEntity, Long> LAST_SPRAY = new WeakHashMap<>();

    private BleedHandler() {}

    /** {@code LivingDamageEvent.Post} handler; only acts on the server level. */
    public static void onDamage(LivingDamageEvent.Post event) {
        LivingEntity entity = event.getEntity();
        Level level = entity.level();
        if (!(level instanceof ServerLevel serverLevel) || !BloodServerConfig.ready()) return;

        float damage = event.getInflictedDamage();
        // Zero or negative damage is rejected even when MIN_DAMAGE is configured at 0.
        if (damage <= 0F || damage < BloodServerConfig.MIN_DAMAGE.get().floatValue()) return;

        DamageSource source = event.getSource();
        if (source.is(NO_BLOOD)) return;
        if (!allowed(entity, source.getEntity())) return;

        BloodTypes.Type type = BloodTypes.of(entity);
        if (type == BloodTypes.Type.NONE) return;

        float maxHealth = entity.getMaxHealth();
        boolean heavy = SprayModel.heavy(damage, maxHealth);

        // Throttle spam, but let heavy hits bypass so bursts still read.
        long now = serverLevel.getGameTime();
        Long last = LAST_SPRAY.get(entity);
        // The now >= last check keeps a stored tick that is later than the current game time from
        // muting sprays. Example with THROTTLE_TICKS 5 and last 100: now 103 is skipped and now
        // 105 sprays. Heavy hits skip the check entirely.
        if (!heavy && last != null && now >= last && now - last < BloodServerConfig.THROTTLE_TICKS.get()) return;
        // The stamp is taken before the amount check below, so a hit that ends up too faint to
        // send still starts a new throttle window.
        LAST_SPRAY.put(entity, now);

        // A melee crit is flagged when a player hits directly while looking like a vanilla critical hit.
        boolean critical = source.getEntity() instanceof Player player
                && source.getDirectEntity() == player && looksCritical(player);
        float amount = SprayModel.amount(damage, maxHealth,
                SprayModel.volumeFactor(entity.getBbWidth(), entity.getBbHeight()),
                critical, BloodServerConfig.AMOUNT_MULTIPLIER.get().floatValue());
        // Example: an amount of 0.5 becomes 0.3.
        if (type.style() == BloodTuning.STYLE_DUST) amount *= 0.6F; // bone-dust scatters thin
        if (amount < 0.02F) return;

        HitGeometry.Hit hit = HitGeometry.compute(entity, source);
        float speed = SprayModel.speed(hit.cause, heavy, critical, hit.projectileSpeed);
        float spread = SprayModel.spread(hit.cause, heavy);
        // Melee and projectile sprays throw part of the burst back. Fall, explosion and
        // environmental sprays (cause 0) throw none.
        float back = hit.cause == 0 ? 0F : BloodTuning.BACK_FRACTION;
        // One particle with zero offset and speed is sent. Direction, spread and amount travel
        // inside the SprayOptions.
        serverLevel.sendParticles(new SprayOptions(type.color(), amount, hit.dx, hit.dy, hit.dz,
                        spread, speed, back, type.style()),
                hit.x, hit.y, hit.z, 1, 0, 0, 0, 0);
    }

    /**
     * {@code LivingDeathEvent} — leaves a blood pool under the body, sized from its width. Only liquid
     * blood (style 0) pools; deaths in liquid leave none.
     */
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        LivingEntity entity = event.getEntity();
        // This runs before any early return, so the slot is dropped even when no pool is made.
        LAST_SPRAY.remove(entity); // entity is going away; drop its throttle slot now
        Level level = entity.level();
        if (!(level instanceof ServerLevel serverLevel) || !BloodServerConfig.ready()) return;
        if (!BloodServerConfig.DEATH_POOLS.get()) return;

        DamageSource source = event.getSource();
        // The source may be null here. A null source skips the tag check, and allowed() then sees
        // no attacker.
        if (source != null && source.is(NO_BLOOD)) return;
        if (!allowed(entity, source == null ? null : source.getEntity())) return;
        if (entity.isInLiquid()) return; // death in liquid: no pool

        BloodTypes.Type type = BloodTypes.of(entity);
        if (type == BloodTypes.Type.NONE || type.style() != BloodTuning.STYLE_LIQUID) return;

        // Example: width 0.6 gives 0.35 + 0.33 = 0.68. Width 2.0 gives 1.45, which is capped to
        // 1.4.
        float size = Math.max(0.35F, Math.min(1.4F, 0.35F + entity.getBbWidth() * 0.55F));
        serverLevel.sendParticles(new BlobOptions(BlobOptions.Kind.POOL, type.color(), size),
                entity.getX(), entity.getY() + 0.2, entity.getZ(), 1, 0, 0, 0, 0);
    }

    private static boolean allowed(LivingEntity entity, Entity attacker) {
        if (entity instanceof Player) {
            if (!BloodServerConfig.PLAYERS.get()) return false;
            // PVP only blocks damage from another player. Self-inflicted and mob damage still
            // bleed.
            if (attacker instanceof Player && attacker != entity && !BloodServerConfig.PVP.get()) return false;
            return true;
        }
        // Every non-player is gated only by MOBS.
        return BloodServerConfig.MOBS.get();
    }

    /**
     * Approximates Minecraft's vanilla critical-hit condition: the player is not on the ground, still
     * falling, not on a ladder/vine, not in water, and not mounted. Used to flag a
     * {@linkplain de.ixvenia.dtcblood.core.SprayModel#amount crit}.
     */
    private static boolean looksCritical(Player player) {
        return player.fallDistance > 0.0F
                && !player.onGround()
                && !player.onClimbable()
                && !player.isInWater()
                && !player.isPassenger();
    }
}
