/*
 * Sets up the mod by registering the blood particles on the mod bus, a synced config spec, and two
 * game-bus listeners that pass damage and death events to the bleed handler.
 */
package de.ixvenia.dtcblood;

import de.ixvenia.dtcblood.config.BloodServerConfig;
import de.ixvenia.dtcblood.registry.BloodParticles;
import de.ixvenia.dtcblood.server.BleedHandler;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(DtcBlood.MOD_ID)
public final class DtcBlood {

    public static final String MOD_ID = "b7_blood";

    public DtcBlood(IEventBus modBus, ModContainer container) {
        BloodParticles.register(modBus);
        container.registerConfig(ModConfig.Type.SYNCED, BloodServerConfig.SPEC);

        NeoForge.EVENT_BUS.addListener(BleedHandler::onDamage);
        // The lowest priority runs this after other death listeners, and passing false means
        // deaths cancelled by another listener are never delivered here.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, BleedHandler::onDeath);
    }
}
