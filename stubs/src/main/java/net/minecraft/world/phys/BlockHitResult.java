// Stand-in for Minecraft's BlockHitResult: a ray cast's hit on a block face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;
    private final boolean miss;
    /** Fraction of the segment at the hit (host side). */
    public final double t;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside, double t) {
        this(location, direction, blockPos, inside, t, false);
    }

    private BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside, double t, boolean miss) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
        this.t = t;
        this.miss = miss;
    }

    public static BlockHitResult miss(Vec3 location) {
        // The direction is always UP and the position is the block containing the location;
        // Minecraft's miss takes both as arguments.
        return new BlockHitResult(location, Direction.UP, BlockPos.containing(location.x, location.y, location.z),
                false, 1, true);
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    public Direction getDirection() {
        return direction;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public boolean isInside() {
        return inside;
    }
}
