/*
 * Exercises the bleed handlers on a test level. Hits go in through TestWorld.hit and deaths
 * through posted LivingDeathEvents, and each check counts what the level logged as sent. Config
 * values are changed for one action and then put back.
 */
package de.ixvenia.dtcblood.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvenia.dtcblood.TestWorld;
import de.ixvenia.dtcblood.config.BloodServerConfig;
import de.ixvenia.dtcblood.particle.SprayOptions;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

/** The skips, the throttle and the hit geometry that bleeding on hits and death pools rest on. */
class BleedRulesTest {
    /**
     * Built for each test instance, so every test starts with an empty send log and new entities.
     */
    private final ServerLevel server = TestWorld.fresh();
    private final Player player = TestWorld.player(server, 0, 1, 0);
    private final DamageSource melee = TestWorld.source("player_attack", player, player);

    /**
     * Counts only the sends made during action, by diffing the log size before and after.
     */
    private int sentAfter(Runnable action) {
        int before = server.sent().size();
        action.run();
        return server.sent().size() - before;
    }

    /**
     * The finally block restores the old setting even when an assertion inside throws.
     */
    private static <T> void with(ModConfigSpec.ConfigValue<T> value, T setting, Runnable action) {
        T old = value.get();
        value.set(setting);
        try {
            action.run();
        } finally {
            value.set(old);
        }
    }

    private void die(LivingEntity entity, DamageSource source) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
    }

    @Test
    void damageSkipsEachGate() {
        Zombie zombie = TestWorld.zombie(server, 2, 1, 0);
        // Too little damage, drowning, mobs switched off and a near-zero amount multiplier each
        // send nothing.
        assertEquals(0, sentAfter(() -> TestWorld.hit(zombie, melee, 0.4f)));
        assertEquals(0, sentAfter(() -> TestWorld.hit(zombie, TestWorld.source("drown", null, null), 4)));
        with(BloodServerConfig.MOBS, false, () -> assertEquals(0, sentAfter(() -> TestWorld.hit(zombie, melee, 4))));
        with(BloodServerConfig.AMOUNT_MULTIPLIER, 0.001, () ->
                assertEquals(0, sentAfter(() -> TestWorld.hit(TestWorld.zombie(server, 2, 1, 0), melee, 4))));

        Player other = TestWorld.player(server, 2, 1, 0);
        DamageSource zombieHit = TestWorld.source("mob_attack", zombie, zombie);
        // With PVP off only a player hitting a player is muted; the same player still bleeds from
        // a zombie.
        with(BloodServerConfig.PVP, false, () -> {
            assertEquals(0, sentAfter(() -> TestWorld.hit(other, melee, 4)));
            assertEquals(1, sentAfter(() -> TestWorld.hit(other, zombieHit, 4)));
        });
        // With PLAYERS off, player victims are muted whatever hit them.
        with(BloodServerConfig.PLAYERS, false, () ->
                assertEquals(0, sentAfter(() -> TestWorld.hit(TestWorld.player(server, 2, 1, 0), zombieHit, 4))));
    }

    @Test
    void throttleMutesRepeatsButNotHeavyHitsOrLaterOnes() {
        Zombie zombie = TestWorld.zombie(server, 2, 1, 0);
        // Three ticks after a bleed, a light repeat is muted while a 9-damage hit still sends.
        // Nine ticks after the first, a light hit sends again; ServerJobsTest shows the fallback
        // window is 6 ticks.
        server.setGameTime(100);
        assertEquals(1, sentAfter(() -> TestWorld.hit(zombie, melee, 2)));
        server.setGameTime(103);
        assertEquals(0, sentAfter(() -> TestWorld.hit(zombie, melee, 2)));
        assertEquals(1, sentAfter(() -> TestWorld.hit(zombie, melee, 9)));
        server.setGameTime(109);
        assertEquals(1, sentAfter(() -> TestWorld.hit(zombie, melee, 2)));
    }

    @Test
    void deathPoolSkips() {
        // Pools are skipped with DEATH_POOLS off, on a cancelled event, for a wither death, for a
        // skeleton and inside water. A null source still pools.
        assertEquals(0, sentAfter(() -> with(BloodServerConfig.DEATH_POOLS, false,
                () -> die(TestWorld.zombie(server, 2, 1, 0), melee))));
        LivingDeathEvent cancelled = new LivingDeathEvent(TestWorld.zombie(server, 2, 1, 0), melee);
        cancelled.setCanceled(true);
        assertEquals(0, sentAfter(() -> NeoForge.EVENT_BUS.post(cancelled)));
        assertEquals(0, sentAfter(() -> die(TestWorld.zombie(server, 2, 1, 0), TestWorld.source("wither", null, null))));
        assertEquals(0, sentAfter(() -> die(TestWorld.mob(server, "skeleton", 0.6f, 1.99f), melee)));
        server.setBlock(new BlockPos(-3, 1, 0), TestWorld.WATER);
        assertEquals(0, sentAfter(() -> die(TestWorld.zombie(server, -3, 1, 0), melee)));
        assertEquals(1, sentAfter(() -> die(TestWorld.zombie(server, 2, 1, 0), null)));
    }

    @Test
    void hitGeometryForMeleeProjectileFallAndOther() {
        Zombie zombie = TestWorld.zombie(server, 2, 1, 0);
        HitGeometry.Hit hit = HitGeometry.compute(zombie, melee);
        assertEquals(1, hit.cause);
        assertEquals(1f, hit.dx, 1e-6);
        // The spray starts on the attacker's side, 0.35 of the 0.6 width back from the centre at x
        // 2, and points away from the attacker at x 0.
        assertEquals(2 - 0.6 * 0.35, hit.x, 1e-6);

        Projectile arrow = TestWorld.put(server, new Projectile(new EntityType<>(Identifier.parse("arrow"), 0.5f, 0.5f),
                server), 2, 5, 0.1);
        arrow.setDeltaMovement(new Vec3(0, 0, 2));
        // The arrow gives cause 2, its speed 2 and direction +z. The expected y is 95% of the way
        // up the 1.95-tall zombie standing at y 1.
        hit = HitGeometry.compute(zombie, new DamageSource(new DamageType(Identifier.parse("arrow")), arrow, player, null));
        assertEquals(2, hit.cause);
        assertEquals(2f, hit.projectileSpeed, 1e-6);
        assertEquals(1f, hit.dz, 1e-6);
        assertEquals(1 + 1.95 * 0.95, hit.y, 1e-6);

        hit = HitGeometry.compute(zombie, TestWorld.source("fall", null, null));
        // A fall sprays straight up from 0.25 above the feet.
        assertEquals(0, hit.cause);
        assertEquals(1f, hit.dy, 1e-6);
        assertEquals(1.25, hit.y, 1e-6);

        // The explosion sits 62% up the body at x 0, so it pushes along +x, and the expected dy is
        // 0.3.
        hit = HitGeometry.compute(zombie, new DamageSource(new DamageType(Identifier.parse("explosion")), null, null,
                new Vec3(0, 1 + 1.95 * 0.62, 0)));
        assertEquals(1f, hit.dx, 1e-6);
        assertEquals(0.3f, hit.dy, 1e-6);
        hit = HitGeometry.compute(zombie, TestWorld.source("generic", null, null));
        // A generic source with no position falls back to straight up.
        assertTrue(hit.dx == 0 && hit.dy == 1 && hit.cause == 0);
    }

    @Test
    void boneDustSprayIsThinned() {
        LivingEntity skeleton = TestWorld.mob(server, "skeleton", 0.6f, 1.99f);
        LivingEntity wolf = TestWorld.mob(server, "wolf", 0.6f, 1.99f);
        TestWorld.hit(skeleton, melee, 3);
        TestWorld.hit(wolf, melee, 3);
        // The skeleton was hit first, so its spray is send 0. It uses style 1 and 0.6 times the
        // amount the same-sized wolf got for the same hit.
        SprayOptions dust = (SprayOptions) server.sent().get(0).options();
        assertEquals(1, dust.style());
        assertEquals(((SprayOptions) server.sent().get(1).options()).amount() * 0.6f, dust.amount(), 1e-5);
    }
}
