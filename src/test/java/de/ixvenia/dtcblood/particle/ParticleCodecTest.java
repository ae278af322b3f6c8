/*
 * Round-trips the blood particle options through each type's two codecs. Along the way it checks
 * the defaults a missing field takes and how out-of-range values are clamped or replaced.
 */
package de.ixvenia.dtcblood.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvenia.dtcblood.TestWorld;
import de.ixvenia.dtcblood.registry.BloodParticles;

import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** Each type's map codec (as /particle reads options) and stream codec (the network). */
class ParticleCodecTest {

    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> T overTheNetwork(T options) {
        ParticleType<T> type = (ParticleType<T>) options.getType();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        type.streamCodec().encode(buf, options);
        return type.streamCodec().decode(buf);
    }

    @Test
    void sprayOptionsSurviveBothCodecsWithDefaultsAndClamping() {
        TestWorld.boot();
        var codec = BloodParticles.SPRAY.get().codec();
        assertEquals(new SprayOptions(BloodColors.RED, 1f, 0, 0, 0, 0.38f, 0.24f, 0.15f, 0), codec.decode(Map.of()));
        // amount 9 is clamped to 3 and speed 2.5 to 0.8, while dy and style pass through as given.
        SprayOptions read = codec.decode(Map.of("color", "#805E0B0B", "amount", 9, "dy", 1, "speed", 2.5, "style", 1));
        assertEquals(new SprayOptions(0x805E0B0B, 3f, 0, 1, 0, 0.38f, 0.8f, 0.15f, 1), read);
        assertEquals(read, codec.decode(codec.encode(read)));
        assertEquals(read, overTheNetwork(read));
        // The error message names the field that failed to read.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> codec.decode(Map.of("spread", "wide")))
                .getMessage().contains("spread"));
    }

    @Test
    void blobOptionsSurviveBothCodecsPerKind() {
        TestWorld.boot();
        for (BlobOptions.Kind kind : BlobOptions.Kind.values()) {
            var codec = BloodParticles.of(kind).get().codec();
            BlobOptions plain = codec.decode(Map.of());
            assertEquals(new BlobOptions(kind, BloodColors.RED, kind.defaultSize, 0), plain);
            // An oversized size clamps to the kind's maxSize, and the unknown style 7 falls back
            // to 0.
            BlobOptions big = codec.decode(Map.of("size", 50, "style", 7));
            assertEquals(new BlobOptions(kind, BloodColors.RED, kind.maxSize, 0), big);
            assertEquals(big, codec.decode(codec.encode(big)));
            // Over the network a zero alpha comes back opaque and a NaN size comes back as
            // minSize.
            BlobOptions dust = new BlobOptions(kind, 0x00123456, Float.NaN, 1);
            assertEquals(new BlobOptions(kind, 0xFF123456, kind.minSize, 1), overTheNetwork(dust));
        }
    }
}
