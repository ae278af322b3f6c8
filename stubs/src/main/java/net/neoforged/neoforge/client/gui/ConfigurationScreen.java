// Stand-in for NeoForge's ConfigurationScreen: a plain screen object holding the container whose config it shows.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        this.container = container;
    }

    public ModContainer container() {
        return container;
    }
}
