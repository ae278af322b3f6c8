/*
 * Defines the server-side config spec with two sections: who bleeds and how strongly, and one
 * colour string per blood tag. Colour defaults are formatted from the BloodColors constants, and
 * every colour entry is checked by ColorUtil::isValid. ready() and color() let callers read a
 * colour at any time: before the config is loaded, or when parsing fails, they return the caller's
 * fallback instead of throwing.
 */
package de.ixvenia.dtcblood.config;

import de.ixvenia.dtcblood.core.ColorUtil;
import de.ixvenia.dtcblood.particle.BloodColors;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Serverseitige Regeln: wer blutet, wie viel, und welche Farbe pro Entitaetstyp. */
public final class BloodServerConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue PLAYERS;
    public static final ModConfigSpec.BooleanValue MOBS;
    public static final ModConfigSpec.BooleanValue PVP;
    public static final ModConfigSpec.BooleanValue DEATH_POOLS;
    public static final ModConfigSpec.DoubleValue MIN_DAMAGE;
    public static final ModConfigSpec.IntValue THROTTLE_TICKS;
    public static final ModConfigSpec.DoubleValue AMOUNT_MULTIPLIER;
    public static final ModConfigSpec.ConfigValue<String> COLOR_RED;
    public static final ModConfigSpec.ConfigValue<String> COLOR_DARK;
    public static final ModConfigSpec.ConfigValue<String> COLOR_GREEN;
    public static final ModConfigSpec.ConfigValue<String> COLOR_PURPLE;
    public static final ModConfigSpec.ConfigValue<String> COLOR_BLUE;
    public static final ModConfigSpec.ConfigValue<String> COLOR_CYAN;
    public static final ModConfigSpec.ConfigValue<String> COLOR_BONE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Keys in this section nest under bleeding until the pop below.
        b.comment("Who bleeds and how much (server side; one particle packet per hit).").push("bleeding");
        PLAYERS = b.comment("Players bleed when hurt.").define("bleedPlayers", true);
        MOBS = b.comment("Mobs and animals bleed when hurt.").define("bleedMobs", true);
        PVP = b.comment("Players hurt by other players bleed (needs bleedPlayers).").define("bleedPvp", true);
        DEATH_POOLS = b.comment("A pool of blood grows under bodies on death.").define("deathPools", true);
        // Allowed range is 0 to 100 damage, with a default of 0.5.
        MIN_DAMAGE = b.comment("Hits dealing less damage than this do not bleed.")
                .defineInRange("minDamage", 0.5, 0.0, 100.0);
        // 0 disables throttling. Heavy hits bypass it according to the comment text.
        THROTTLE_TICKS = b.comment("Minimum ticks between two sprays of the same entity (damage over time).",
                "Heavy hits (>= 30 % of max health or >= 8 damage) always bleed.")
                .defineInRange("throttleTicks", 6, 0, 200);
        // Allowed range is 0 to 4, so 0 silences all bleeding while every hit is still processed.
        AMOUNT_MULTIPLIER = b.comment("Scales the blood amount of every hit (the client intensity scales on top).")
                .defineInRange("amountMultiplier", 1.0, 0.0, 4.0);
        b.pop();

        b.comment("Blood colours per entity type tag b7_blood:blood/<name>. Format \"#RRGGBB\" or \"#AARRGGBB\".")
                .push("colors");
        // The default string is produced by ColorUtil.format from the built-in constant, and
        // isValid checks each stored value against the format.
        COLOR_RED = b.comment("Default (all creatures without a colour tag).")
                .define("colorRed", ColorUtil.format(BloodColors.RED), ColorUtil::isValid);
        COLOR_DARK = b.comment("Tag blood/dark: zombies and other undead flesh.")
                .define("colorDark", ColorUtil.format(BloodColors.DARK), ColorUtil::isValid);
        COLOR_GREEN = b.comment("Tag blood/green: creepers, slimes, arthropods.")
                .define("colorGreen", ColorUtil.format(BloodColors.GREEN), ColorUtil::isValid);
        COLOR_PURPLE = b.comment("Tag blood/purple: endermen, endermites, shulkers.")
                .define("colorPurple", ColorUtil.format(BloodColors.PURPLE), ColorUtil::isValid);
        COLOR_BLUE = b.comment("Tag blood/blue: squids, nautili.")
                .define("colorBlue", ColorUtil.format(BloodColors.BLUE), ColorUtil::isValid);
        COLOR_CYAN = b.comment("Tag blood/cyan: glow squids, the warden.")
                .define("colorCyan", ColorUtil.format(BloodColors.CYAN), ColorUtil::isValid);
        // Allowed formats are #RRGGBB or #AARRGGBB, like every other colour entry.
        COLOR_BONE = b.comment("Tag blood/bone_dust: skeletons (dry dust instead of liquid).")
                .define("colorBone", ColorUtil.format(BloodColors.BONE), ColorUtil::isValid);
        b.pop();

        // Built after both sections have been popped back to the root.
        SPEC = b.build();
    }

    private BloodServerConfig() {
    }

    /** True, sobald die Config geladen ist. */
    public static boolean ready() {
        // Checks both that SPEC exists and that its file has been loaded, because reading a value
        // earlier is not possible.
        return SPEC != null && SPEC.isLoaded();
    }

    /** Liest eine Farbe; ist die Config nicht geladen oder der Wert fehlerhaft, gilt der Fallback. */
    public static int color(ModConfigSpec.ConfigValue<String> value, int fallback) {
        // Before loading, callers get their fallback instead of a config read.
        if (!ready()) {
            return fallback;
        }
        try {
            // parse receives the fallback for strings it cannot read. The catch also covers any
            // runtime exception raised by get() or parse, so this method always returns a colour.
            return ColorUtil.parse(value.get(), fallback);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
