// Stand-in for Minecraft's Particle: position, motion, age and removal; each kind ticks itself.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = 60;
    protected boolean hasPhysics = true;
    protected float gravity;
    protected float friction = 0.98f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    /** Each particle moves and ages itself. */
    public abstract void tick();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** The particle's position (host side). */
    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    /** The particle's motion per tick (host side). */
    public Vec3 getDeltaMovement() {
        return new Vec3(xd, yd, zd);
    }
}
