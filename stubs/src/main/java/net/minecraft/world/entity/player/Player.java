// Stand-in for Minecraft's Player: abilities (flying) and spectator mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    /**
     * No setter here, so isSpectator always gives false.
     */
    private boolean spectator;

    public Player(EntityType<?> type, Level level) {
        super(type, level, 20f);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public static class Abilities {
        public boolean flying;
    }
}
