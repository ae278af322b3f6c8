/*
 * Runs the server side end to end on a fresh test level. Melee hits and deaths go through the
 * event bus, config text is written to the synced file and read back, and the DtcBlood calls send
 * particles directly. Every check reads the level's send log. After each test the synced config is
 * reset, so a written file does not carry over.
 */
package de.ixvenia.dtcblood.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvenia.dtcblood.TestWorld;
import de.ixvenia.dtcblood.api.DtcBlood;
import de.ixvenia.dtcblood.config.BloodServerConfig;
import de.ixvenia.dtcblood.core.SprayModel;
import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.SprayOptions;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server jobs from their starts: events on the game bus after the boot, and the public API. */
class ServerJobsTest {
    /**
     * The colour the default config gives a zombie's spray, as the first test asserts.
     */
    static final int DARK = 0xFF5E0B0B;
    /**
     * Name of the synced config file that config() writes and resetConfig() restores.
     */
    static final String SYNCED = "b7_blood-synced.toml";

    private final ServerLevel server = TestWorld.fresh();
    private final Player player = TestWorld.player(server, 0, 1, 0);

    @AfterEach
    void defaults() {
        TestWorld.resetConfig(BloodServerConfig.SPEC, SYNCED);
    }

    private List<ServerLevel.Sent> sent() {
        return server.sent();
    }

    private void melee(LivingEntity victim, float damage) {
        TestWorld.hit(victim, TestWorld.source("player_attack", player, player), damage);
    }

    @Test
    void meleeHitOnAZombieSendsOneDarkSprayShapedBySprayModel() {
        Zombie zombie = TestWorld.zombie(server, 2, 1, 0);
        melee(zombie, 4);
        assertEquals(1, sent().size());
        SprayOptions spray = (SprayOptions) sent().get(0).options();
        assertEquals(DARK, spray.color());
        // Amount, speed and spread are recomputed through SprayModel with the zombie's 0.6 by 1.95
        // size and 20 max health, so this test follows the model rather than fixed numbers.
        assertEquals(SprayModel.amount(4, 20, SprayModel.volumeFactor(0.6f, 1.95f), false, 1f), spray.amount(), 1e-6);
        assertEquals(SprayModel.speed(SprayModel.CAUSE_MELEE, false, false, 0), spray.speed(), 1e-6);
        assertEquals(SprayModel.spread(SprayModel.CAUSE_MELEE, false), spray.spread(), 1e-6);
        assertEquals(1f, spray.dx(), 1e-6);
        assertEquals(1, sent().get(0).count());
    }

    @Test
    void deathSendsAPoolUnderTheBodySizedFromItsWidth() {
        Zombie zombie = TestWorld.zombie(server, 2, 1, 0);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(zombie, TestWorld.source("player_attack", player, player)));
        BlobOptions pool = (BlobOptions) sent().get(0).options();
        assertEquals(BlobOptions.Kind.POOL, pool.kind());
        // 0.35 plus 0.55 per unit of width gives 0.68 for the 0.6-wide zombie. The pool is placed
        // at y 1.2, 0.2 above its feet.
        assertEquals(0.35f + 0.6f * 0.55f, pool.size(), 1e-6);
        assertEquals(1.2, sent().get(0).y(), 1e-9);
    }

    @Test
    void tagsPickTheBloodTypeAndABadColourFallsBack() {
        // colorGreen gets an unparsable value, so the creeper keeps the default green, while
        // colorRed's override reaches the pig.
        TestWorld.config(BloodServerConfig.SPEC, SYNCED, "[colors]\ncolorRed = \"#FF112233\"\ncolorGreen = \"green\"\n");
        assertEquals(0xFF4E8A1E, DtcBlood.colorOf(TestWorld.mob(server, "creeper", 0.6f, 1.7f)));
        assertEquals(0xFF112233, DtcBlood.colorOf(TestWorld.mob(server, "pig", 0.9f, 0.9f)));
        assertEquals(BloodTypes.Type.BONE, BloodTypes.of(TestWorld.mob(server, "skeleton", 0.6f, 1.99f)));
        // The armor stand neither sprays on a hit nor reports a colour or bleeding.
        LivingEntity stand = TestWorld.mob(server, "armor_stand", 0.5f, 1.975f);
        melee(stand, 5);
        assertTrue(sent().isEmpty());
        assertEquals(0, DtcBlood.colorOf(stand));
        assertFalse(DtcBlood.bleeds(stand));
        assertTrue(DtcBlood.bleeds(TestWorld.zombie(server, 2, 1, 0)));
    }

    @Test
    void syncedConfigFileTakesEffectAndAnOutOfRangeValueFallsBack() {
        // minDamage 5 holds, so a 4-damage hit is silent, while throttleTicks 900 is out of range
        // and reads back as 6.
        TestWorld.config(BloodServerConfig.SPEC, SYNCED, "[bleeding]\nminDamage = 5.0\nthrottleTicks = 900\n");
        assertEquals(5.0, BloodServerConfig.MIN_DAMAGE.get());
        assertEquals(6, BloodServerConfig.THROTTLE_TICKS.get());
        melee(TestWorld.zombie(server, 2, 1, 0), 4);
        assertTrue(sent().isEmpty());
    }

    @Test
    void apiCallsSendTheirParticlesWithTheCallersValues() {
        Vec3 at = new Vec3(1, 2, 3);
        // The 6 does not appear in the options. The 0.3, 1 and 0.24 land in spread, amount and
        // speed, and 0.15 stays at its default.
        DtcBlood.spray(server, at, DARK, 6, new Vec3(0, 0, 1), 0.3f, 1f, 0.24f);
        DtcBlood.pool(server, at, DARK, 0.9f);
        DtcBlood.drip(server, at, DARK);
        DtcBlood.splat(server, at, DARK, 0.2f, new Vec3(0, -0.5, 0));
        DtcBlood.drop(server, at, DARK, 0.4f, new Vec3(0.1, 0, 0));
        assertEquals(new SprayOptions(DARK, 1f, 0, 0, 1, 0.3f, 0.24f, 0.15f, 0), sent().get(0).options());
        assertEquals(new BlobOptions(BlobOptions.Kind.POOL, DARK, 0.9f), sent().get(1).options());
        // drip takes no size and gets 0.5.
        assertEquals(new BlobOptions(BlobOptions.Kind.DRIP, DARK, 0.5f), sent().get(2).options());
        assertEquals(new BlobOptions(BlobOptions.Kind.SPLAT, DARK, 0.2f), sent().get(3).options());
        // The splat's vector travels in the send's dy.
        assertEquals(-0.5, sent().get(3).dy());
        assertEquals(new BlobOptions(BlobOptions.Kind.DROP, DARK, 0.4f), sent().get(4).options());
        // drop is sent with count 0, the vanilla form in which a particle send's offsets carry a
        // velocity.
        assertEquals(0, sent().get(4).count());
    }
}
