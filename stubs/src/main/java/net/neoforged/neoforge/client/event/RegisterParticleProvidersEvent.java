// Stand-in for NeoForge's RegisterParticleProvidersEvent: reads a type's particle definition and
// textures from the classpath, builds its sprite set and keeps the provider in the particle engine.
package net.neoforged.neoforge.client.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RegisterParticleProvidersEvent extends Event {
    private final ParticleEngine engine;

    public RegisterParticleProvidersEvent(ParticleEngine engine) {
        this.engine = engine;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                              ParticleEngine.SpriteParticleRegistration<T> registration) {
        Identifier id = DeferredRegister.idOf(type);
        String definition = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<Identifier> textures = new ArrayList<>();
        // The definition and its textures are read and checked at once, throwing on a missing
        // file; Minecraft reads them later, during resource reload.
        for (JsonElement texture : read(definition).getAsJsonObject().getAsJsonArray("textures")) {
            Identifier tex = Identifier.parse(texture.getAsString());
            if (getClass().getClassLoader().getResource("assets/" + tex.getNamespace() + "/textures/particle/"
                    + tex.getPath() + ".png") == null) {
                throw new IllegalStateException("Missing texture " + tex + " for particle " + id);
            }
            textures.add(tex);
        }
        int n = textures.size();
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            sprites.add(new TextureAtlasSprite(textures.get(i), (float) i / n, (float) (i + 1) / n, 0f, 1f));
        }
        // Clamped to the list, so an age past the lifetime gives the last sprite; Minecraft's
        // sprite set indexes without clamping.
        SpriteSet set = (age, lifetime) -> sprites.get(Math.max(0, Math.min(n - 1, age * (n - 1) / lifetime)));
        engine.register(type, registration.create(set));
    }

    private JsonElement read(String resource) {
        var stream = getClass().getClassLoader().getResourceAsStream(resource);
        if (stream == null) {
            throw new IllegalStateException("Missing particle definition " + resource);
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
