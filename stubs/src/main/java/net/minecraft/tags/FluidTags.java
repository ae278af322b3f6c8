// Stand-in for Minecraft's FluidTags: the vanilla fluid tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FluidState;

public final class FluidTags {
    public static final TagKey<FluidState> WATER = TagKey.create(Registries.FLUID, Identifier.parse("water"));

    private FluidTags() {}
}
