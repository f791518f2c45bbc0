/*
 * Divides the field of view in each ComputeFov event by a divisor set through setZoom, which is
 * called when a FovZoomPacket arrives.
 */
package com.valvovan.scorchfrost;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side camera FOV zoom.
 * Driven by FovZoomPacket messages from the server.
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FovZoomClientHandler {

    private FovZoomClientHandler() {}

    /**
     * Clamped to at least 1, so zoom can only narrow the view. For example, targetFov 4 turns a
     * 70° view into 17.5°, and 0.5 is clamped to 1, which changes nothing.
     */
    private static float fovDivisor = 1.0f;
    private static boolean active = false;
    private static final float LERP = 0.12f;

    public static void setZoom(float targetFov, boolean zooming) {
        active = zooming;
        fovDivisor = zooming ? Math.max(1.0f, targetFov) : 1.0f;
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!active) return;

        event.setFOV(event.getFOV() / fovDivisor);
    }
}
