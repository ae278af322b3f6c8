// Stand-in for Minecraft's ResourceKey of a registry: here only the registry's name, which is also
// the folder its tags are read from.
package net.minecraft.resources;

public record ResourceKey<T>(String registryName) {
}
