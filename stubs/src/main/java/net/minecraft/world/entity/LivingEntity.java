// Stand-in for Minecraft's LivingEntity: health, and the body states the mod reads.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    private boolean baby;
    private boolean fallFlying;
    private boolean climbing;

    public LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public boolean isBaby() {
        return baby;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public boolean onClimbable() {
        return climbing;
    }

    /**
     * Health alone decides here; the game also needs the entity not removed.
     */
    public boolean isAlive() {
        return health > 0;
    }
}
