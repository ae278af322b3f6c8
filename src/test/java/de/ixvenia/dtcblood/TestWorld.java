/*
 * Test helpers that reuse Example's boot, world and tick, and add entity placement, damage events
 * and config file handling. fresh gives each test a booted mod in a new world that has already
 * ticked once. config and resetConfig write or delete a TOML file under the test config folder and
 * reload the spec from that path, so the client side sees new values only when its next refresh
 * runs on later ticks.
 */
package de.ixvenia.dtcblood;

import de.ixvenia.dtcblood.example.Example;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** The tests' side of the host: the example's boot and world, plus entities and hits. */
public final class TestWorld {
    /**
     * All config files the tests write go under target, so a build clean removes them.
     */
    public static final Path CONFIG = Path.of("target", "test-config");
    /**
     * An empty shape that is not solid and holds water fluid, used to put water where particles
     * would otherwise hit air.
     */
    public static final BlockState WATER = new BlockState(VoxelShape.empty(), false, FluidState.WATER);

    private TestWorld() {}

    public static ModContainer boot() {
        return Example.boot(CONFIG);
    }

    /** A booted mod in a fresh world of the example's. */
    public static ServerLevel fresh() {
        // Booting must come before Example.world, whose particle engine clear and client level
        // depend on a constructed mod.
        boot();
        ServerLevel server = Example.world();
        // One tick lets the client tick listeners run once in the new world before a test places
        // anything.
        Example.tick(server, 1);
        return server;
    }

    /**
     * The position is set before the entity is added, so the level never holds the entity at its
     * default position.
     */
    public static <T extends Entity> T put(ServerLevel level, T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addEntity(entity);
        return entity;
    }

    public static Zombie zombie(ServerLevel level, double x, double y, double z) {
        return put(level, new Zombie(Example.ZOMBIE, level), x, y, z);
    }

    public static Player player(ServerLevel level, double x, double y, double z) {
        return put(level, new Player(Example.PLAYER, level), x, y, z);
    }

    /**
     * Builds a LivingEntity of a new type with the given id and size and places it at (0, 1, 0),
     * on top of the floor.
     */
    public static LivingEntity mob(ServerLevel level, String id, float width, float height) {
        return put(level, new LivingEntity(new EntityType<>(Identifier.parse(id), width, height), level, 20f), 0, 1, 0);
    }

    public static DamageSource source(String type, Entity direct, Entity causing) {
        // Each call creates a new DamageType from the id, with no source position.
        return new DamageSource(new DamageType(Identifier.parse(type)), direct, causing, null);
    }

    public static void hit(LivingEntity victim, DamageSource source, float damage) {
        // Only posts the event; the victim's health is left unchanged.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(victim, source, damage));
    }

    /** Writes a config file and reloads the spec from it, as the loader does when a file changes. */
    public static void config(ModConfigSpec spec, String file, String toml) {
        try {
            // The directory is created first, because writeString fails if target/test-config does
            // not exist yet.
            Files.createDirectories(CONFIG);
            Files.writeString(CONFIG.resolve(file), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Loading from the same path right after writing makes the new values visible to the spec.
        spec.load(CONFIG.resolve(file));
    }

    /** Back to the defaults: the file is gone. */
    public static void resetConfig(ModConfigSpec spec, String file) {
        try {
            // Deleting a file that is already absent is no error, so a reset is harmless after a
            // test that never wrote one.
            Files.deleteIfExists(CONFIG.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        spec.load(CONFIG.resolve(file));
    }

    public static void tick(ServerLevel server, int ticks) {
        Example.tick(server, ticks);
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }
}
