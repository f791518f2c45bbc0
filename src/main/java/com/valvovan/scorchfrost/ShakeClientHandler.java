/*
 * Holds client-side camera-shake state set by startShake and applies it as random yaw and pitch
 * offsets while the camera angles are computed.
 */
package com.valvovan.scorchfrost;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShakeClientHandler {

    private ShakeClientHandler() {}

    /**
     * This is shared static state: startShake overwrites all three values, and each camera-angle
     * event reads them and counts ticksLeft down by one.
     */
    private static float intensity = 0f;
    private static int ticksLeft = 0;
    private static int totalDuration = 20;

    public static void startShake(float strength, int duration) {
        intensity = strength;
        ticksLeft = duration;
        totalDuration = duration;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) return;

        // With a duration of 20, elapsed runs from 0 to 19. Offsets apply at 0–4 and 10–14, and
        // the view stays still at 5–9 and 15–19.
        int elapsed = totalDuration - ticksLeft;
        // Shake in 5-tick bursts: ticks 0-4 and 10-14
        boolean shaking = elapsed < 5 || (elapsed >= 10 && elapsed < 15);

        if (shaking) {
            // Each offset is uniform in the range from -intensity up to intensity.
            float offsetYaw = (float) (Math.random() - 0.5) * intensity * 2f;
            float offsetPitch = (float) (Math.random() - 0.5) * intensity * 2f;
            event.setYaw(event.getYaw() + offsetYaw);
            event.setPitch(event.getPitch() + offsetPitch);
        }

        ticksLeft--;
        if (ticksLeft <= 0) intensity = 0;
    }
}
