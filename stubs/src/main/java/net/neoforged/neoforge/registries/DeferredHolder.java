// Stand-in for NeoForge's DeferredHolder: a registry entry that resolves once its register has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class DeferredHolder<R, T extends R> {
    private final Identifier id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(Identifier id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    void create() {
        value = factory.get();
    }

    public Identifier getId() {
        return id;
    }

    public T get() {
        if (value == null) {
            // An unset entry throws IllegalStateException here; NeoForge throws
            // NullPointerException.
            throw new IllegalStateException("Registry entry not present yet: " + id);
        }
        return value;
    }
}
