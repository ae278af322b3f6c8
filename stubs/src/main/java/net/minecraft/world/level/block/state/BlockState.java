// Stand-in for Minecraft's BlockState: a block with its visual shape, solid-render flag and fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(VoxelShape.empty(), false, FluidState.EMPTY);

    private final VoxelShape visualShape;
    private final boolean solidRender;
    private final FluidState fluid;

    public BlockState(VoxelShape visualShape, boolean solidRender, FluidState fluid) {
        this.visualShape = visualShape;
        this.solidRender = solidRender;
        this.fluid = fluid;
    }

    public boolean isAir() {
        return visualShape.isEmpty() && fluid.isEmpty() && !solidRender;
    }

    public VoxelShape getVisualShape(Level level, BlockPos pos, CollisionContext context) {
        // Level, position and context are ignored here; in Minecraft a block may vary its visual
        // shape with them.
        return visualShape;
    }

    public boolean isSolidRender() {
        return solidRender;
    }

    public FluidState getFluidState() {
        return fluid;
    }
}
