package de.ixvenia.dtcblood.client;

import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/**
 * Access to the blood sprite sets. The sets are assigned once the atlas
 * exists; nothing here is captured in a static initializer.
 */
public final class BloodSprites {
    /** Sprites in the {@code drop} set. */
    public static final int DROP_COUNT = 4;

    /** Round puddle shapes in a splat bank. */
    public static final int SPLAT_ROUND = 6;

    /** Directional scars in a splat bank, after the round shapes. */
    public static final int SPLAT_DIRECTIONAL = 3;

    /** Splat bank size: round puddles, then directional scars. */
    public static final int SPLAT_VARIANTS = SPLAT_ROUND + SPLAT_DIRECTIONAL;

    /** Pool shapes per bank in the {@code pool} set. */
    public static final int POOL_VARIANTS = 3;

    /** Print shapes per side in the {@code pool} set, after the pool shapes. */
    public static final int PRINT_VARIANTS = 2;

    /** Slot count used when picking from the pool set, shared by pools and prints. */
    public static final int POOL_SET = 10;

    /** Puff variants usable as mist. */
    public static final int MIST_COUNT = 4;

    /** Fraction of a drop cell filled by the drawn blob. */
    public static final float DROP_BLOB = 0.375f;

    /**
     * These are package-private and assigned elsewhere once the atlas exists. Each stays null
     * until then, which ready() checks.
     */
    static SpriteSet drops;
    static SpriteSet splats;
    static SpriteSet pools;
    static SpriteSet mist;

    private BloodSprites() {}

    /** {@code true} once all four sprite sets exist. */
    public static boolean ready() {
        return drops != null && splats != null && pools != null && mist != null;
    }

    public static TextureAtlasSprite drop(RandomSource random) {
        return pick(drops, random.nextInt(DROP_COUNT), 4);
    }

    /** A splat shape; {@code dry} selects the second, dried bank. */
    public static TextureAtlasSprite splat(int variant, boolean dry) {
        // Bank 0 uses slots 0 to 8 and the dry bank uses 9 to 17. floorMod keeps negative
        // variants in range.
        return pick(splats, (dry ? SPLAT_VARIANTS : 0) + Math.floorMod(variant, SPLAT_VARIANTS),
                SPLAT_VARIANTS * 2);
    }

    /** A pool shape; {@code dry} selects the second, dried bank. */
    public static TextureAtlasSprite pool(int variant, boolean dry) {
        // Pools use slots 0 to 2 and 3 to 5, and prints use 6 to 9. POOL_SET 10 equals 2 * 3 + 2 *
        // 2.
        return pick(pools, (dry ? POOL_VARIANTS : 0) + Math.floorMod(variant, POOL_VARIANTS),
                POOL_SET);
    }

    /** A footprint print after both pool banks: {@code variant} picks the foot, {@code dry} the dried bank. */
    public static TextureAtlasSprite print(int variant, boolean dry) {
        return pick(pools, POOL_VARIANTS * 2 + (dry ? PRINT_VARIANTS : 0)
                + Math.floorMod(variant, PRINT_VARIANTS), POOL_SET);
    }

    public static TextureAtlasSprite mist(RandomSource random) {
        return pick(mist, random.nextInt(MIST_COUNT), MIST_COUNT);
    }

    /** Picks slot {@code index} of a set treated as holding {@code count} sprites. */
    private static TextureAtlasSprite pick(SpriteSet set, int index, int count) {
        // SpriteSet.get(age, lifetime) spreads age over lifetime across the set. With lifetime
        // count - 1, an index lands on its own slot when the set holds exactly count sprites.
        // max(1, ...) keeps the divisor non-zero.
        return set.get(index, Math.max(1, count - 1));
    }
}
