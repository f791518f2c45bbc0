// Stand-in for Forge 47: events fired while the client sets up a frame's view; listeners change the values.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    private final GameRenderer renderer;
    /**
     * The partial tick is stored but has no getter here, unlike Forge, whose event offers
     * getPartialTick and also carries the camera.
     */
    private final double partialTick;

    public ViewportEvent(GameRenderer renderer, double partialTick) {
        this.renderer = renderer;
        this.partialTick = partialTick;
    }

    public GameRenderer getRenderer() { return renderer; }

    /** The camera's yaw, pitch and roll (degrees) for the frame. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;

        public ComputeCameraAngles(GameRenderer renderer, double partialTick, float yaw, float pitch, float roll) {
            super(renderer, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
    }

    /** The field of view (degrees) for the frame. */
    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(GameRenderer renderer, double partialTick, double fov, boolean usedConfiguredFov) {
            super(renderer, partialTick);
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() { return fov; }
        public void setFOV(double fov) { this.fov = fov; }
        public boolean usedConfiguredFov() { return usedConfiguredFov; }
    }
}
