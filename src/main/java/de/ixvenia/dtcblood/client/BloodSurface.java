package de.ixvenia.dtcblood.client;

import de.ixvenia.dtcblood.core.BloodTuning;
import de.ixvenia.dtcblood.core.SupportFootprint;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * World -> client glue for placing blood on actual surfaces. The decision
 * logic lives in {@link SupportFootprint}; here it meets the client level and
 * the visual block shapes.
 */
public final class BloodSurface {
    /**
     * This position is shared by supported and covered. Each call sets it before reading, so no
     * value carries over between them.
     */
    private static final BlockPos.MutableBlockPos PROBE = new BlockPos.MutableBlockPos();

    /** Probe distance off the plane: far enough to leave float noise. */
    private static final double INSET = 0.02;

    private BloodSurface() {}

    /** The surface plane coordinate along a face's axis. */
    public static double plane(Direction face, double x, double y, double z) {
        return switch (face.getAxis()) {
            case X -> x;
            case Y -> y;
            case Z -> z;
        };
    }

    /**
     * Whether the block behind the point has a visual face lying on the given
     * plane at the point's tangent position.
     */
    public static boolean supported(ClientLevel level, Direction face,
                                     double x, double y, double z, double plane) {
        // Probe just behind the face.
        double sx = x - face.getStepX() * INSET, sy = y - face.getStepY() * INSET, sz = z - face.getStepZ() * INSET;
        // This is the block cell that holds the probe point, 0.02 behind the face.
        PROBE.set(Mth.floor(sx), Mth.floor(sy), Mth.floor(sz));
        BlockState held = level.getBlockState(PROBE);
        if (held.isAir()) {
            return false;
        }
        VoxelShape shape = held.getVisualShape(level, PROBE, CollisionContext.empty());
        if (shape.isEmpty()) {
            return false; // no visual shape to hold a stain
        }
        // These are the probe coordinates inside that block, from 0 to 1.
        double bx = sx - PROBE.getX(), by = sy - PROBE.getY(), bz = sz - PROBE.getZ();
        // This is the shape's extreme on the face axis at the probe's tangent position, moved back
        // to world coordinates.
        double surface = switch (face) {
            case UP -> shape.max(Direction.Axis.Y, bz, bx) + PROBE.getY();
            case DOWN -> shape.min(Direction.Axis.Y, bz, bx) + PROBE.getY();
            case EAST -> shape.max(Direction.Axis.X, by, bz) + PROBE.getX();
            case WEST -> shape.min(Direction.Axis.X, by, bz) + PROBE.getX();
            case SOUTH -> shape.max(Direction.Axis.Z, bx, by) + PROBE.getZ();
            case NORTH -> shape.min(Direction.Axis.Z, bx, by) + PROBE.getZ();
        };
        // The non-finite check covers a shape with no extent at that column. The face must lie
        // within 0.035 of the plane.
        return Double.isFinite(surface) && Math.abs(surface - plane) <= BloodTuning.SUPPORT_TOLERANCE;
    }

    /** Whether a block occupies the space just in front of the face: the stain would be hidden inside it. */
    public static boolean covered(ClientLevel level, Direction face, double x, double y, double z) {
        // Probe just in front of the face.
        double sx = x + face.getStepX() * INSET, sy = y + face.getStepY() * INSET, sz = z + face.getStepZ() * INSET;
        PROBE.set(Mth.floor(sx), Mth.floor(sy), Mth.floor(sz));
        BlockState held = level.getBlockState(PROBE);
        if (held.isAir()) {
            return false;
        }
        // A solid-render block covers the point without a shape test.
        if (held.isSolidRender()) {
            return true;
        }
        VoxelShape shape = held.getVisualShape(level, PROBE, CollisionContext.empty());
        if (shape.isEmpty()) {
            return false;
        }
        double bx = sx - PROBE.getX(), by = sy - PROBE.getY(), bz = sz - PROBE.getZ();
        return switch (face.getAxis()) {
            // The point is covered when the probe lies within the shape's span along the face
            // axis.
            case X -> shape.min(Direction.Axis.X, by, bz) <= bx && shape.max(Direction.Axis.X, by, bz) >= bx;
            case Y -> shape.min(Direction.Axis.Y, bz, bx) <= by && shape.max(Direction.Axis.Y, bz, bx) >= by;
            case Z -> shape.min(Direction.Axis.Z, bx, by) <= bz && shape.max(Direction.Axis.Z, bx, by) >= bz;
        };
    }

    /** Whether a stain may show: anchored to the real face and not buried in a block. */
    public static boolean exposed(ClientLevel level, Direction face, double x, double y, double z, double plane) {
        return supported(level, face, x, y, z, plane) && !covered(level, face, x, y, z);
    }

    /** Fits a stamp to real geometry around a centre; see {@link SupportFootprint#fit}. */
    public static float fit(ClientLevel level, Direction face, double x, double y, double z, double plane, float halfSize) {
        // 0, 1 and 2 stand for the x, y and z axes.
        int axis = switch (face.getAxis()) {
            case X -> 0;
            case Y -> 1;
            case Z -> 2;
        };
        return SupportFootprint.fit(axis, x, y, z, halfSize,
                (px, py, pz) -> exposed(level, face, px, py, pz, plane));
    }

    /** Sweeps a splat's travel direction for real geometry; see {@link SupportFootprint#trail}. */
    public static boolean trailExposed(ClientLevel level, Direction face,
                                        double x, double y, double z, double plane,
                                        float forwardX, float forwardZ, int samples) {
        // X faces pass axis 0, while Y and Z faces both pass 2.
        return SupportFootprint.trail(face.getAxis() == Direction.Axis.X ? 0 : 2,
                x, y, z, forwardX, forwardZ, samples,
                (px, py, pz) -> exposed(level, face, px, py, pz, plane));
    }
}
