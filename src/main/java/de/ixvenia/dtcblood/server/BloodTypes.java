package de.ixvenia.dtcblood.server;

import de.ixvenia.dtcblood.config.BloodServerConfig;
import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.particle.BloodColors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Maps a damaged entity to a blood species using the blood tag groups in the b7_blood namespace.
 * New creature blood is added by putting the entity id into one of these entity type tags — no code
 * change. {@link #of} runs server-side (from {@link BleedHandler}).
 *
 * <p>Untagged entities default to {@link Type#RED}.
 */
public final class BloodTypes {

    /** Entities that never draw blood at all. */
    public static final TagKey<EntityType<?>> BLOODLESS = tag("bloodless");

    /** Red blood; also the fallback for any entity not in another group. */
    public static final TagKey<EntityType<?>> RED = tag("blood/red");

    /** Pale bone-dust. */
    public static final TagKey<EntityType<?>> BONE_DUST = tag("blood/bone_dust");

    /** Dark blood. */
    public static final TagKey<EntityType<?>> DARK = tag("blood/dark");

    /** Purple blood. */
    public static final TagKey<EntityType<?>> PURPLE = tag("blood/purple");

    /** Green blood. */
    public static final TagKey<EntityType<?>> GREEN = tag("blood/green");

    /** Blue blood. */
    public static final TagKey<EntityType<?>> BLUE = tag("blood/blue");

    /** Cyan blood. */
    public static final TagKey<EntityType<?>> CYAN = tag("blood/cyan");

    private BloodTypes() {}

    /** Blood species + color + style. */
    public enum Type {
        /**
         * A new constant needs a case in color(), because that switch won't compile without one.
         * It also needs a tag test in of().
         */
        NONE, RED, DARK, GREEN, PURPLE, BLUE, CYAN, BONE;

        /** ARGB tint, read from the server config with a built-in default. */
        public int color() {
            return switch (this) {
                // NONE never reaches the client: both handlers return on NONE before sending.
                case NONE -> 0;
                // Each default is fully opaque, with an alpha of 0xFF.
                case RED -> BloodServerConfig.color(BloodServerConfig.COLOR_RED, BloodColors.RED);
                case DARK -> BloodServerConfig.color(BloodServerConfig.COLOR_DARK, BloodColors.DARK);
                case GREEN -> BloodServerConfig.color(BloodServerConfig.COLOR_GREEN, BloodColors.GREEN);
                case PURPLE -> BloodServerConfig.color(BloodServerConfig.COLOR_PURPLE, BloodColors.PURPLE);
                case BLUE -> BloodServerConfig.color(BloodServerConfig.COLOR_BLUE, BloodColors.BLUE);
                case CYAN -> BloodServerConfig.color(BloodServerConfig.COLOR_CYAN, BloodColors.CYAN);
                case BONE -> BloodServerConfig.color(BloodServerConfig.COLOR_BONE, BloodColors.BONE);
            };
        }

        /** 0 = normal liquid, 1 = bone-dust scatter. */
        public int style() {
            // Only BONE is style 1. BleedHandler thins its spray and gives it no death pool.
            return this == BONE ? BloodTuning.STYLE_DUST : BloodTuning.STYLE_LIQUID;
        }
    }

    public static Type of(Entity entity) {
        // The first matching tag wins. BLOODLESS beats every group, and an entity tagged both red
        // and green bleeds red because RED is tested next.
        if (entity.is(BLOODLESS)) return Type.NONE;
        if (entity.is(RED)) return Type.RED;
        if (entity.is(BONE_DUST)) return Type.BONE;
        if (entity.is(DARK)) return Type.DARK;
        if (entity.is(PURPLE)) return Type.PURPLE;
        if (entity.is(GREEN)) return Type.GREEN;
        if (entity.is(BLUE)) return Type.BLUE;
        if (entity.is(CYAN)) return Type.CYAN;
        // Any creature not explicitly blooded-to-something-else bleeds red.
        // Bloodless (checked first) is the explicit opt-out.
        return Type.RED;
    }

    private static TagKey<EntityType<?>> tag(String path) {
        // Example: tag("blood/red") yields the entity type tag b7_blood:blood/red.
        return TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("b7_blood", path));
    }
}
