package de.ixvenia.dtcblood.core;

/**
 * Every physical constant, impact curve factor and setting value of the blood system in one
 * place. Pure constants only — no logic, no Minecraft types.
 */
public final class BloodTuning {

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private BloodTuning() {}

    // --- Impact -> burst scaling ---------------------------------------------------
    // The per-face burst is scaled by damage: amount grows with damage and saturates;
    // speed grows until "heavy"; spread depends on the impact style.
    /** Base of the particle amount on a minimum-damage hit. */
    public static final float AMOUNT_BASE = 0.25F;

    /** Weight of the damage fraction added to the amount base. */
    public static final float AMOUNT_FRACTION = 1.6F;

    /** Linear amount gained from damage up to the cap. */
    public static final float AMOUNT_PER_DAMAGE = 0.04F;

    /** Damage beyond this stops adding amount (flat plateau for big hits). */
    public static final float AMOUNT_DAMAGE_CAP = 40.0F;

    /** Hard ceiling on the amount multiplier. */
    public static final float AMOUNT_MAX = 3.0F;

    /** Amount factor of a critical hit. */
    public static final float CRIT_FACTOR = 1.35F;

    /** "Heavy" threshold as a fraction of the configured ceiling. */
    public static final float HEAVY_FRACTION = 0.3F;

    /** Absolute damage for the heavy threshold when no ceiling is configured. */
    public static final float HEAVY_DAMAGE = 8.0F;

    /** Volume of the reference target; volume-scaled effects are normalised to it. */
    public static final float REFERENCE_VOLUME = 0.7F;

    /** Clamp window of the volume scale factor. */
    public static final float VOLUME_FACTOR_MIN = 0.5F;
    /**
     * Together with VOLUME_FACTOR_MIN this bounds a target's size effect to between half and 1.6
     * times the reference-volume effect.
     */
    public static final float VOLUME_FACTOR_MAX = 1.6F;

    /** Burst speed per impact style at the reference intensity. */
    public static final float SPEED_MELEE = 0.24F;
    /**
     * Projectile hits launch fastest and, with SPREAD_PROJECTILE, spread narrowest. Other hits are
     * slowest and, with SPREAD_OTHER, spread widest.
     */
    public static final float SPEED_PROJECTILE = 0.34F;
    public static final float SPEED_OTHER = 0.16F;

    /** Speed factor of a heavy hit, and the speed ceiling. */
    public static final float SPEED_HEAVY_FACTOR = 1.25F;
    /**
     * The heavy factor alone stays well below this ceiling: 0.34 x 1.25 = 0.425 for a heavy
     * projectile.
     */
    public static final float SPEED_MAX = 0.8F;

    /** Burst spread per impact style. */
    public static final float SPREAD_MELEE = 0.38F;
    public static final float SPREAD_PROJECTILE = 0.24F;
    public static final float SPREAD_OTHER = 0.85F;
    /** Spread of a heavy hit. */
    public static final float SPREAD_HEAVY = 0.5F;

    /** Share of the rear-arc sprays relative to the forward burst. */
    public static final float BACK_FRACTION = 0.15F;
    /** Rear-arc speed relative to the forward speed. */
    public static final float BACK_SPEED_FACTOR = 0.3F;
    /** Extra spread a heavy projectile hit adds. */
    public static final float SPREAD_PROJECTILE_HEAVY_EXTRA = 0.1F;
    /** Initial upward velocity scale of melee splashes. */
    public static final float MELEE_LIFT = 0.18F;

    // --- Flying-droplet physics -----------------------------------------------------
    /** Spawned droplets per amount unit, clamped to MAX_DROPLETS_PER_SPRAY. */
    public static final float DROPLETS_PER_AMOUNT = 12.0F;

    /**
     * Example: an amount of 3.0 (AMOUNT_MAX) gives 36 droplets. The 64 cap only bites above about
     * 5.3 amount units (64 / 12).
     */
    public static final int MAX_DROPLETS_PER_SPRAY = 64;
    /** Blocks/tick², applied every tick of flight. */
    public static final float GRAVITY = 0.045F;
    /** Per-tick air drag. */
    public static final float DRAG = 0.985F;
    /** Hard age a droplet never exceeds (ticks). */
    public static final int DROPLET_MAX_AGE = 80;
    /** Droplet mass range. */
    public static final float MASS_MIN = 0.15F;
    public static final float MASS_EXPONENT = 2.2F;
    /** Launch speed factor: minimum plus a share of the range (0.55 to 1.45). */
    public static final float SPEED_FACTOR_MIN = 0.55F;
    /**
     * Assuming a share in [0, 1), the factor has a mean of 1.0, so on average droplets launch at
     * the nominal burst speed.
     */
    public static final float SPEED_FACTOR_RANGE = 0.9F;

    /** Visual droplet radius: constant part plus a mass-scaled part. */
    public static final float DROP_RADIUS_MIN = 0.022F;
    public static final float DROP_RADIUS_MASS = 0.03F;

    /** Streaks stretch with speed, up to STREAK_MAX. */
    public static final float STREAK_PER_SPEED = 6.0F;
    /**
     * At 6 units per speed, the cap is reached at a speed of about 0.43 (2.6 / 6).
     */
    public static final float STREAK_MAX = 2.6F;

    // --- Drip impact ----------------------------------------------------------------
    /** Impact speed from which a droplet splashes. */
    public static final float SPLASH_SPEED = 0.2F;

    /** Mass from which a droplet splashes. */
    public static final float SPLASH_MASS = 0.45F;

    /** Child droplets of a splash carry this fraction of the parent's mass. */
    public static final float SPLASH_CHILD_MASS = 0.18F;

    // --- Impact -> surface splat geometry -------------------------------------------
    /** Constant floor of the splat radius so even a light hit makes a visible mark. */
    public static final float SPLAT_BASE = 0.03F;
    /** Mass weighting of the splat radius. */
    public static final float SPLAT_MASS = 0.12F;
    /** Speed weighting of the splat growth (faster hit -> larger mark). */
    public static final float SPLAT_SPEED = 0.14F;
    /** Clamp window of the final splat radius. */
    public static final float SPLAT_MIN = 0.04F;
    /**
     * SPLAT_MERGED_MAX (0.45) lies above this, so merged coverage can outgrow any single stamp.
     */
    public static final float SPLAT_MAX = 0.32F;

    /** Merged coverage of several stamps may exceed a lone stamp up to this radius. */
    public static final float SPLAT_MERGED_MAX = 0.45F;

    /** Horizontal speed over this share of the downward speed = directional -> elongated streak. */
    public static final float DIRECTIONAL_THRESHOLD = 0.55F;

    /** Stamps within this distance merge into one coverage stamp. */
    public static final float MERGE_DISTANCE = 0.45F;

    /** Fraction of a stamp that must be visible. */
    public static final float VISIBLE_FRACTION = 0.8F;

    /** Shrink factor applied when a decal lacks support. */
    public static final float SUPPORT_SHRINK = 0.7F;

    /** Maximum number of support shrink steps. */
    public static final int SUPPORT_SHRINK_STEPS = 3;

    /** Tolerance of the support check. */
    public static final float SUPPORT_TOLERANCE = 0.035F;

    // --- Decal offset / overlay layers ----------------------------------------------
    // Decals sit slightly off the surface to avoid z-fighting. The offset grows with
    // distance in blocks, and layers stagger several decals on one surface.
    public static final float DECAL_OFFSET_BASE = 0.002F;
    /**
     * Example at 10 blocks on layer 3: 0.002 + 10 x 0.00022 + 3 x 0.0004 = 0.0054 blocks (see
     * Lod.decalOffset).
     */
    public static final float DECAL_OFFSET_PER_BLOCK = 0.00022F;
    public static final float DECAL_OFFSET_PER_LAYER = 0.0004F;
    /**
     * Lod.decalOffset wraps layers modulo this count, so the layer part spans 0 to 7 x 0.0004 =
     * 0.0028, and layer 8 shares layer 0's offset.
     */
    public static final int DECAL_LAYERS = 8;

    // --- Lifecycle ------------------------------------------------------------------
    /** The final share of a decal's life over which it fades instead of popping out. */
    public static final float FADE_SHARE = 0.15F;

    /** Lifetime scale of footprint decals. */
    public static final float PRINT_LIFETIME_SCALE = 0.6F;

    /** Dried stains switch to the dry sprite from this dryness on. */
    public static final float DRY_SPRITE_AT = 0.55F;

    // --- Drying: wet blood darkens and browns ----------------------------------------
    /** RGB multiplier of the fully dried colour. */
    public static final float DRY_DARKEN = 0.42F;

    /** Dried brown target the blend pulls toward. */
    public static final float DRY_BROWN_R = 0.2F;
    public static final float DRY_BROWN_G = 0.11F;
    /**
     * Blend target for DryingCurve.driedColor, in 0..1 channel units rather than 0..255.
     */
    public static final float DRY_BROWN_B = 0.07F;
    /** Weight of the brown tint at full dryness. */
    public static final float DRY_BROWN_MIX = 0.3F;

    /** Brightness lift of the tint. */
    public static final float TINT_LIFT = 1.2F;

    // --- Pools ---------------------------------------------------------------------
    /** Ticks a pool takes to grow to its full extent. */
    public static final int POOL_GROW_TICKS = 70;

    /** Darkening factor of pools. */
    public static final float POOL_DARKEN = 0.85F;

    // --- Wall streaks ----------------------------------------------------------------
    public static final float WALL_RUN_CHANCE = 0.35F;
    public static final float WALL_RUN_SPEED = 0.012F;
    public static final float WALL_RUN_DECAY = 0.955F;

    /** Chance of a ceiling drip. */
    public static final float CEILING_DRIP_CHANCE = 0.5F;

    // --- LOD --------------------------------------------------------------------------
    /** Beyond the far distance at most 35 % of the effect survives. */
    public static final float LOD_FAR_FACTOR = 0.35F;

    /** Distance up to which spray particles are visible. */
    public static final float SPRAY_MAX_DISTANCE = 64.0F;

    /** Particle-count factors of the blood setting levels (all, decreased, minimal). */
    public static final float SETTING_ALL = 1.0F;
    /**
     * Lod.settingFactor maps level 0 to SETTING_ALL, level 1 to this value and every other level
     * to SETTING_MINIMAL.
     */
    public static final float SETTING_DECREASED = 0.5F;
    public static final float SETTING_MINIMAL = 0.2F;

    // --- Blood style ints ------------------------------------------------------------
    public static final int STYLE_LIQUID = 0;
    public static final int STYLE_DUST = 1;
}
