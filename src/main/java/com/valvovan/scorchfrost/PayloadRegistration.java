/*
 * Sets up the mod's network channel and registers its client-bound messages during common setup.
 */
package com.valvovan.scorchfrost;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络 payload 注册：以版本 "1" 注册发往客户端的 {@link ShakeS2CPacket}。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PayloadRegistration {

    /**
     * Both sides accept only protocol version "1", so a peer with any other version is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("scorchfrost", "kanglan_shake"))
            .networkProtocolVersion(() -> "1")
            .clientAcceptedVersions("1"::equals)
            .serverAcceptedVersions("1"::equals)
            .simpleChannel();

    @SubscribeEvent
    public static void register(FMLCommonSetupEvent event) {
        // Message index 0 on this channel belongs to ShakeS2CPacket, which doClear sends to shake
        // the user's screen; FovZoomPacket.register runs in the same setup step.
        CHANNEL.registerMessage(0, ShakeS2CPacket.class,
                ShakeS2CPacket::encode, ShakeS2CPacket::decode, ShakeS2CPacket::handle);
        FovZoomPacket.register();
    }
}
