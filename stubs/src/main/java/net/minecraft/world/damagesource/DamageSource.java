// Stand-in for Minecraft's DamageSource: a damage type with its direct and causing entities and position.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final DamageType type;
    private final Entity direct;
    private final Entity causing;
    private final Vec3 position;

    public DamageSource(DamageType type, Entity direct, Entity causing, Vec3 position) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
        this.position = position;
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type.id());
    }

    public Entity getEntity() {
        return causing;
    }

    public Entity getDirectEntity() {
        return direct;
    }

    public Vec3 getSourcePosition() {
        return position != null ? position : direct != null ? direct.position() : null;
    }
}
