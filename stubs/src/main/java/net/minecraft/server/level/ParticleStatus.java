// Stand-in for Minecraft's ParticleStatus: the vanilla particle setting.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
