// Stand-in for Minecraft's light lookup: sky light 15 where nothing solid is above, else 0; no
// block light. Packed as sky << 20 | block << 4.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LightCoordsUtil {
    private LightCoordsUtil() {}

    public static int getLightCoords(Level level, BlockPos pos) {
        int sky = level.nothingAbove(pos, state -> !state.isSolidRender()) ? 15 : 0;
        return sky << 20;
    }
}
