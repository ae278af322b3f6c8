/*
 * Client-only entry point that wires the blood effects into the game. The constructor registers
 * the client config spec, tries to add a config screen, and subscribes two listeners: particle
 * provider registration on the mod bus and BloodClient's tick handler on the game bus. During
 * provider registration each sprite set is stored in BloodSprites, and the returned provider
 * forwards the spawn call to BloodEffects, casting the options to the class that type carries.
 */
package de.ixvenia.dtcblood.client;

import com.mojang.logging.LogUtils;

import de.ixvenia.dtcblood.config.BloodClientConfig;
import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.SprayOptions;
import de.ixvenia.dtcblood.registry.BloodParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(value = "b7_blood", dist = Dist.CLIENT)
public final class DtcBloodClient {
    private static final Logger LOGGER = LogUtils.getLogger();

    public DtcBloodClient(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, BloodClientConfig.SPEC);
        // The config screen is optional; if it can't be registered, the toml file can still be edited.
        try {
            // The cast tells the compiler which functional interface the constructor reference
            // implements.
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
        } catch (Throwable t) {
            LOGGER.warn("DTC Blood: config screen not available ({}); edit config/b7_blood-client.toml instead", t.toString());
        }
        modEventBus.addListener(DtcBloodClient::registerProviders);
        // Tick handling goes on the game event bus; provider registration above goes on the mod
        // bus.
        NeoForge.EVENT_BUS.addListener(BloodClient::onClientTick);
    }

    /** Registers one provider per particle type and stores the sprite sets in {@link BloodSprites}. */
    private static void registerProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(BloodParticles.SPRAY.get(), mist -> {
            BloodSprites.mist = mist;
            // Spray ignores the velocity arguments; BloodEffects gets only the position and
            // options.
            return (type, level, x, y, z, vx, vy, vz, r) -> BloodEffects.spray(level, (SprayOptions) type, x, y, z);
        });
        event.registerSpriteSet(BloodParticles.DROP.get(), drops -> {
            BloodSprites.drops = drops;
            return (type, level, x, y, z, vx, vy, vz, r) -> BloodEffects.drop(level, (BlobOptions) type, x, y, z, vx, vy, vz);
        });
        event.registerSpriteSet(BloodParticles.SPLAT.get(), splats -> {
            BloodSprites.splats = splats;
            return (type, level, x, y, z, vx, vy, vz, r) -> BloodEffects.splat(level, (BlobOptions) type, x, y, z, vx, vy, vz);
        });
        event.registerSpriteSet(BloodParticles.POOL.get(), pools -> {
            BloodSprites.pools = pools;
            return (type, level, x, y, z, vx, vy, vz, r) -> BloodEffects.pool(level, (BlobOptions) type, x, y, z);
        });
        // The drip sprite set is not kept in BloodSprites; the provider never uses it.
        event.registerSpriteSet(BloodParticles.DRIP.get(), drips ->
                (type, level, x, y, z, vx, vy, vz, r) -> BloodEffects.drip(level, (BlobOptions) type, x, y, z));
    }
}
