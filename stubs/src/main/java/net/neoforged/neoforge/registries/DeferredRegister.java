// Stand-in for NeoForge's DeferredRegister: creates its entries when attached to the mod bus and
// records each under <namespace>:<name>.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
    private static final Map<Object, Identifier> IDS = new IdentityHashMap<>();

    private final String namespace;
    private final List<DeferredHolder<T, ?>> holders = new ArrayList<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<T> registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(Identifier.fromNamespaceAndPath(namespace, name), factory);
        holders.add(holder);
        return holder;
    }

    public void register(IEventBus bus) {
        // Entries are created at once and the bus is ignored; NeoForge instead listens on the bus
        // and creates them during the registry event.
        for (DeferredHolder<T, ?> holder : holders) {
            holder.create();
            IDS.put(holder.get(), holder.getId());
        }
    }

    /** The id a registered entry was recorded under, or null. */
    public static Identifier idOf(Object entry) {
        return IDS.get(entry);
    }
}
