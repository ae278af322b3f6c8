// Stand-in for Minecraft's client singleton: level, player, options, camera, particle engine and
// the pause flag, all set by the host; no window or game loop.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public Player player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public boolean paused;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    public static class Options {
        private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
        /**
         * Starts at third person back here; the game's camera option starts at first person.
         */
        public CameraType cameraType = CameraType.THIRD_PERSON_BACK;

        public OptionInstance<ParticleStatus> particles() {
            return particles;
        }

        public CameraType getCameraType() {
            return cameraType;
        }
    }

    public static class OptionInstance<T> {
        private T value;

        OptionInstance(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }

    public enum CameraType {
        /**
         * Two values here; the game also has THIRD_PERSON_FRONT.
         */
        FIRST_PERSON, THIRD_PERSON_BACK;

        public boolean isFirstPerson() {
            return this == FIRST_PERSON;
        }
    }

    public static class GameRenderer {
        private final Camera camera = new Camera();

        public Camera mainCamera() {
            return camera;
        }
    }
}
