// Stand-in for Minecraft's Screen: no window or drawing here, only the object a factory returns.
package net.minecraft.client.gui.screens;

public class Screen {
}
