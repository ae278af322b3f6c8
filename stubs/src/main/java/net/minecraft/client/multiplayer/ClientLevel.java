// Stand-in for Minecraft's ClientLevel: the client's view of the world and its entities.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level shared) {
        super(shared);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities();
    }
}
