/*
 * Checks what the mod's start and the client's start leave behind: registered particle types,
 * loaded configs, providers, sprites and the config screen. Both tests go through TestWorld, which
 * boots through Example.boot, so the mod is constructed only once per JVM and each test sees that
 * shared state.
 */
package de.ixvenia.dtcblood;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvenia.dtcblood.client.BloodSprites;
import de.ixvenia.dtcblood.config.BloodClientConfig;
import de.ixvenia.dtcblood.config.BloodServerConfig;
import de.ixvenia.dtcblood.particle.SprayOptions;
import de.ixvenia.dtcblood.registry.BloodParticles;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

/** What the two starts, the mod's and the client's, leave behind. */
class StartTest {

    @Test
    void modStartRegistersTheFiveTypesLoadsTheServerConfigAndListensForDamage() {
        // Booting and building a fresh world happens here, before the registry and config checks
        // below.
        ServerLevel server = TestWorld.fresh();
        Map<String, DeferredHolder<?, ?>> types = Map.of("spray", BloodParticles.SPRAY, "drop", BloodParticles.DROP,
                "splat", BloodParticles.SPLAT, "pool", BloodParticles.POOL, "drip", BloodParticles.DRIP);
        // Each of the five holders must resolve to an id under the b7_blood namespace with its own
        // path, for example b7_blood:spray.
        types.forEach((name, holder) ->
                assertEquals(Identifier.fromNamespaceAndPath("b7_blood", name), DeferredRegister.idOf(holder.get())));
        assertTrue(BloodServerConfig.ready());

        Player player = TestWorld.player(server, 0, 1, 0);
        // A 6-damage player attack on a zombie must produce exactly one server send, a
        // SprayOptions, which shows the damage listener is active.
        TestWorld.hit(TestWorld.zombie(server, 2, 1, 0), TestWorld.source("player_attack", player, player), 6);
        assertEquals(1, server.sent().size());
        assertInstanceOf(SprayOptions.class, server.sent().get(0).options());
    }

    @Test
    void clientStartLoadsItsConfigRegistersProvidersSpritesAndTheConfigScreen() {
        // Returns the container built at the first boot, so the extension point checked below is
        // the one registered at that start.
        var container = TestWorld.boot();
        assertTrue(BloodClientConfig.SPEC.isLoaded());
        // Five providers, one for each of the five particle types registered by the mod start.
        assertEquals(5, TestWorld.mc().particleEngine.providers().size());
        assertTrue(BloodSprites.ready());
        assertTrue(container.getExtensionPoint(IConfigScreenFactory.class).isPresent());
    }
}
