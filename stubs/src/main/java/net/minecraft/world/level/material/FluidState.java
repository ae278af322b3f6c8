// Stand-in for Minecraft's FluidState: the fluid in a block, or none; tested against fluid tags.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(Identifier.parse("water"));

    private final Identifier fluid;

    public FluidState(Identifier fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return fluid == null;
    }

    public boolean is(TagKey<FluidState> tag) {
        return fluid != null && tag.contains(fluid);
    }
}
