package com.valvovan.scorchfrost;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * 网络 payload 注册：以版本 "1" 注册发往客户端的 {@link ShakePayload}。
 */
@EventBusSubscriber(modid = "scorchfrost", bus = EventBusSubscriber.Bus.MOD)
public final class PayloadRegistration {

    /**
     * Registered on the MOD bus. Client and server must both use version "1" for this payload.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
             .playToClient(ShakePayload.TYPE,
                            ShakePayload.STREAM_CODEC,
                            (payload, ctx) -> ShakePayload.handle(payload, ctx));
    }
}
