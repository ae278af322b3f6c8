// Stand-in for Minecraft's Level: blocks by position (air by default), rain, entities and a ray
// cast that walks the blocks a segment crosses. Several levels may share one world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every position counts as loaded in this stub, unlike Minecraft, where a position is loaded only
 * while its chunk is.
 */
public class Level {
    /** What levels sharing one world have in common. */
    private static final class World {
        final Map<Long, BlockState> blocks = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        int maxY = Integer.MIN_VALUE;
        boolean raining;
    }

    private final World world;

    public Level() {
        world = new World();
    }

    /** A level on the same world as {@code shared}, as a single-player client and server are. */
    public Level(Level shared) {
        world = shared.world;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public BlockState getBlockState(BlockPos pos) {
        return world.blocks.getOrDefault(key(pos.getX(), pos.getY(), pos.getZ()), BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        world.blocks.put(key(pos.getX(), pos.getY(), pos.getZ()), state);
        world.maxY = Math.max(world.maxY, pos.getY());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public boolean isRaining() {
        return world.raining;
    }

    public void setRaining(boolean raining) {
        world.raining = raining;
    }

    /** Raining, and nothing but air above the position. */
    public boolean isRainingAt(BlockPos pos) {
        // Only the blocks above are checked here; Minecraft's Level also consults the biome's
        // precipitation, so this can report rain where the game would not.
        return isRaining() && nothingAbove(pos, BlockState::isAir);
    }

    /** Whether every block above the position passes {@code clear}. */
    public boolean nothingAbove(BlockPos pos, Predicate<BlockState> clear) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int y = pos.getY() + 1; y <= world.maxY; y++) {
            if (!clear.test(getBlockState(probe.set(pos.getX(), y, pos.getZ())))) {
                return false;
            }
        }
        return true;
    }

    public void addEntity(Entity entity) {
        world.entities.add(entity);
    }

    protected List<Entity> entities() {
        return world.entities;
    }

    /**
     * The first hit of the segment on a visual shape, or with {@code Fluid.ANY} on a fluid as a
     * full block, walking the blocks it crosses in order.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] p = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = new int[3];
        int[] end = new int[3];
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        double[] target = {to.x, to.y, to.z};
        for (int i = 0; i < 3; i++) {
            cell[i] = Mth.floor(p[i]);
            end[i] = Mth.floor(target[i]);
            step[i] = d[i] > 0 ? 1 : (d[i] < 0 ? -1 : 0);
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                    : (step[i] > 0 ? cell[i] + 1 - p[i] : p[i] - cell[i]) * tDelta[i];
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The walk gives up after 4096 cells and reports a miss, a cap that Minecraft's block
        // traversal does not have.
        for (int guard = 0; guard < 4096; guard++) {
            pos.set(cell[0], cell[1], cell[2]);
            BlockState state = getBlockState(pos);
            // Each shape is one box in this stub, so the segment is tested against that box alone,
            // where Minecraft clips against every box of a shape.
            BlockHitResult hit = hitBox(state.getVisualShape(this, pos, CollisionContext.empty()), pos, p, d, null);
            if (context.getFluid() == ClipContext.Fluid.ANY && !state.getFluidState().isEmpty()) {
                // Any fluid counts as a full block here, whereas Minecraft clips against the
                // fluid's own shape, whose height depends on the fluid's level.
                hit = hitBox(VoxelShape.block(), pos, p, d, hit);
            }
            if (hit != null) {
                return hit;
            }
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) {
                break;
            }
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[axis] > 1.0) {
                break;
            }
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        return BlockHitResult.miss(to);
    }

    /** Slab test of the segment against one shape's box; keeps {@code best} when it is nearer. */
    private static BlockHitResult hitBox(VoxelShape shape, BlockPos pos, double[] p, double[] d, BlockHitResult best) {
        if (shape.isEmpty()) {
            return best;
        }
        int[] base = {pos.getX(), pos.getY(), pos.getZ()};
        Direction.Axis[] axes = Direction.Axis.values();
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        int enterAxis = 1;
        for (int i = 0; i < 3; i++) {
            double lo = base[i] + shape.min(axes[i]);
            double hi = base[i] + shape.max(axes[i]);
            if (d[i] == 0) {
                if (p[i] < lo || p[i] > hi) {
                    return best;
                }
                continue;
            }
            double t1 = (lo - p[i]) / d[i];
            double t2 = (hi - p[i]) / d[i];
            double near = Math.min(t1, t2);
            if (near > enter) {
                enter = near;
                enterAxis = i;
            }
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit || exit < 0 || enter > 1) {
            return best;
        }
        boolean inside = enter < 0;
        double t = Math.max(0, enter);
        if (best != null && best.t <= t) {
            return best;
        }
        double[] at = {p[0] + d[0] * t, p[1] + d[1] * t, p[2] + d[2] * t};
        boolean positive = d[enterAxis] < 0;
        if (!inside) {
            // Exactly on the face that was entered.
            at[enterAxis] = base[enterAxis] + (positive ? shape.max(axes[enterAxis]) : shape.min(axes[enterAxis]));
        }
        Direction face = switch (axes[enterAxis]) {
            case X -> positive ? Direction.EAST : Direction.WEST;
            case Y -> positive ? Direction.UP : Direction.DOWN;
            case Z -> positive ? Direction.SOUTH : Direction.NORTH;
        };
        return new BlockHitResult(new Vec3(at[0], at[1], at[2]), face,
                new BlockPos(pos.getX(), pos.getY(), pos.getZ()), inside, t);
    }
}
