// Stand-in for Minecraft's TagKey: its members are read once from
// data/<ns>/tags/<registry>/<path>.json ({"values": [ids]}) on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<T> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<T> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the element with this id is in the tag; a tag without a file is empty. */
    public boolean contains(Identifier id) {
        return MEMBERS.computeIfAbsent(this, TagKey::read).contains(id);
    }

    private static Set<Identifier> read(TagKey<?> tag) {
        Set<Identifier> members = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.registryName() + "/"
                + tag.location.getPath() + ".json";
        try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file)) {
            if (in != null) {
                for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("values")) {
                    // Each entry becomes a plain id: a "#" tag reference is not expanded as in the
                    // game, and an object entry with "id" and "required" fails in getAsString.
                    members.add(Identifier.parse(value.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return members;
    }
}
