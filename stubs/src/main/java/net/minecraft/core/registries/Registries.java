// Stand-in for Minecraft's Registries: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.material.FluidState;

public final class Registries {
    public static final ResourceKey<ParticleType<?>> PARTICLE_TYPE = new ResourceKey<>("particle_type");
    public static final ResourceKey<EntityType<?>> ENTITY_TYPE = new ResourceKey<>("entity_type");
    public static final ResourceKey<DamageType> DAMAGE_TYPE = new ResourceKey<>("damage_type");
    /**
     * Typed by FluidState here; the game's fluid registry holds Fluid.
     */
    public static final ResourceKey<FluidState> FLUID = new ResourceKey<>("fluid");

    private Registries() {}
}
