package de.ixvenia.dtcblood.registry;

import de.ixvenia.dtcblood.particle.BlobOptions;
import de.ixvenia.dtcblood.particle.BloodParticleType;
import de.ixvenia.dtcblood.particle.SprayOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All b7_blood {@link ParticleType}s.
 *
 * <p>Each registered type is a {@link BloodParticleType} that carries the codecs the networking
 * layer needs to ship the particle settings to clients. One {@link SprayOptions}-typed type plus
 * the four blob shapes.
 */
public final class BloodParticles {

    /**
     * Every id registered here lands in the b7_blood namespace, e.g. b7_blood:spray.
     */
    public static final DeferredRegister<ParticleType<?>> TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "b7_blood");

    /** The spray type — direction, spread, speed, colour. */
    public static final DeferredHolder<ParticleType<?>, BloodParticleType<SprayOptions>> SPRAY =
            TYPES.register("spray",
                    () -> new BloodParticleType<>(false, SprayOptions.CODEC, SprayOptions.STREAM_CODEC));

    /** Blob shapes; the shape is fixed per type, the settings are per-emit. */
    public static final DeferredHolder<ParticleType<?>, BloodParticleType<BlobOptions>> DROP =
            blob("drop", BlobOptions.Kind.DROP);
    public static final DeferredHolder<ParticleType<?>, BloodParticleType<BlobOptions>> SPLAT =
            blob("splat", BlobOptions.Kind.SPLAT);
    public static final DeferredHolder<ParticleType<?>, BloodParticleType<BlobOptions>> POOL =
            blob("pool", BlobOptions.Kind.POOL);
    public static final DeferredHolder<ParticleType<?>, BloodParticleType<BlobOptions>> DRIP =
            blob("drip", BlobOptions.Kind.DRIP);

    private BloodParticles() {}

    /**
     * The holders above resolve only after TYPES is attached to this bus and registration has
     * fired.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }

    /** The registered blob type for a {@link BlobOptions.Kind}. */
    public static DeferredHolder<ParticleType<?>, BloodParticleType<BlobOptions>> of(BlobOptions.Kind kind) {
        // This switch over the enum has no default, so a new Kind won't compile until it is mapped
        // here.
        return switch (kind) {
            case DROP -> DROP;
            case SPLAT -> SPLAT;
            case POOL -> POOL;
            case DRIP -> DRIP;
        };
    }

    /**
     * Each kind gets its own registered type name (drop, splat, pool, drip), and its codecs are
     * built from that kind.
     */
    private static DeferredHolder<ParticleType<?>, BloodParticleType<BlobOptions>> blob(String name, BlobOptions.Kind kind) {
        return TYPES.register(name,
                () -> new BloodParticleType<>(false, BlobOptions.codec(kind), BlobOptions.streamCodec(kind)));
    }
}
