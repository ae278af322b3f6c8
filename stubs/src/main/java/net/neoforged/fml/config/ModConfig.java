// Stand-in for FML's ModConfig: only the config types the mod registers.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        CLIENT, SYNCED
    }
}
