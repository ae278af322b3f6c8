// Stand-in for Minecraft's DamageType: here only its id, tested against damage type tags.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;

public record DamageType(Identifier id) {
}
