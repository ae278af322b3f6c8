// Stand-in for Minecraft's EntityType: an id and a body size, tested against entity type tags.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class EntityType<T extends Entity> {
    private final Identifier id;
    private final float width;
    private final float height;

    public EntityType(Identifier id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return tag.contains(id);
    }
}
