/*
 * Checks BloodSurface's exposed, supported and fit on partial block shapes, and a wall run that
 * reaches the edge of its wall. Each test builds a fresh world with TestWorld.fresh and sets its
 * extra blocks through the server level, which the client level shares.
 */
package de.ixvenia.dtcblood.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvenia.dtcblood.TestWorld;
import de.ixvenia.dtcblood.client.particle.DropletParticle;
import de.ixvenia.dtcblood.client.particle.WallRunParticle;
import de.ixvenia.dtcblood.example.Example;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

/** BloodSurface on real shapes, and a wall run reaching the end of its wall. */
class SurfaceRulesTest {
    private final ServerLevel server = TestWorld.fresh();
    private final Minecraft mc = TestWorld.mc();

    @Test
    void slabTopHoldsAStainAtHalfHeightOnlyWhereItIsOpen() {
        // A half slab at (0, 1, 0) has its top at y 1.5, so stains belong at y 1.5 and not at 1.75
        // or 2.0.
        server.setBlock(new BlockPos(0, 1, 0), new BlockState(VoxelShape.box(0, 0, 0, 1, 0.5, 1), false, FluidState.EMPTY));
        assertTrue(BloodSurface.exposed(mc.level, Direction.UP, 0.5, 1.5, 0.5, 1.5));
        assertFalse(BloodSurface.supported(mc.level, Direction.UP, 0.5, 1.5, 0.5, 2.0));
        assertFalse(BloodSurface.supported(mc.level, Direction.UP, 0.5, 1.75, 0.5, 1.75));
        // At the slab's centre the full radius of 0.2 fits; at x 0.9, only 0.1 from the edge, fit
        // returns less.
        assertEquals(0.2f, BloodSurface.fit(mc.level, Direction.UP, 0.5, 1.5, 0.5, 1.5, 0.2f));
        assertTrue(BloodSurface.fit(mc.level, Direction.UP, 0.9, 1.5, 0.5, 1.5, 0.2f) < 0.2f);
        // A block just 0.0625 thick at (2, 1, 2) covers the floor top at y 1, so that face is no
        // longer exposed.
        server.setBlock(new BlockPos(2, 1, 2), new BlockState(VoxelShape.box(0, 0, 0, 1, 0.0625, 1), false, FluidState.EMPTY));
        assertFalse(BloodSurface.exposed(mc.level, Direction.UP, 2.5, 1, 2.5, 1));
    }

    @Test
    void wallRunGrowsDownAndDripsOffWhereTheWallEnds() {
        // The run starts at y 3.9 on the wall's west face at x 4; after 10 ticks it is still alive
        // and has grown lower.
        BloodEffects.wallRun(mc.level, 4, 3.9, 0.5, Direction.WEST, 0xFF5E0B0B, 1f);
        WallRunParticle run = (WallRunParticle) mc.particleEngine.particles().get(0);
        TestWorld.tick(server, 10);
        assertTrue(run.isAlive() && run.getPos().y < 3.9);

        // This block spans y 3 to 4 with its east face at x -5; a run starting at y 3.003 reaches
        // the bottom edge within one tick.
        server.setBlock(new BlockPos(-6, 3, 0), Example.STONE);
        BloodEffects.wallRun(mc.level, -5, 3.003, 0.5, Direction.EAST, 0xFF5E0B0B, 1f);
        TestWorld.tick(server, 1);
        // The drip appears at x -4.98, 0.02 out from the face, and below the wall's bottom edge at
        // y 3.
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof DropletParticle
                && Math.abs(p.getPos().x + 4.98) < 1e-6 && p.getPos().y < 3.0));
    }
}
