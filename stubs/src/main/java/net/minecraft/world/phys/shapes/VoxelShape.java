// Stand-in for Minecraft's VoxelShape: one box inside the block (block-local 0..1), or empty.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public final class VoxelShape {
    private static final VoxelShape EMPTY = new VoxelShape(null, null);

    private final double[] lo;
    private final double[] hi;

    private VoxelShape(double[] lo, double[] hi) {
        this.lo = lo;
        this.hi = hi;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return box(0, 0, 0, 1, 1, 1);
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(new double[] {minX, minY, minZ}, new double[] {maxX, maxY, maxZ});
    }

    public boolean isEmpty() {
        return lo == null;
    }

    /** The box's lower bound on an axis (host side). */
    public double min(Direction.Axis axis) {
        return lo[axis.ordinal()];
    }

    public double max(Direction.Axis axis) {
        return hi[axis.ordinal()];
    }

    /** Extent on {@code axis} at the column (a, b) of the next two axes in cyclic order; infinite on a miss. */
    public double min(Direction.Axis axis, double a, double b) {
        return covers(axis, a, b) ? lo[axis.ordinal()] : Double.POSITIVE_INFINITY;
    }

    public double max(Direction.Axis axis, double a, double b) {
        return covers(axis, a, b) ? hi[axis.ordinal()] : Double.NEGATIVE_INFINITY;
    }

    private boolean covers(Direction.Axis axis, double a, double b) {
        if (isEmpty()) {
            return false;
        }
        int ia = (axis.ordinal() + 1) % 3;
        int ib = (axis.ordinal() + 2) % 3;
        return a >= lo[ia] && a <= hi[ia] && b >= lo[ib] && b <= hi[ib];
    }
}
