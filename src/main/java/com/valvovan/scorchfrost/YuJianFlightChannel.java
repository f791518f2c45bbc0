/*
 * Server-to-client channel scorchfrost:yu_jian_flight carrying one message, YuJianFlightPacket,
 * registered as id 0. send targets a single ServerPlayer and swallows any failure.
 */
package com.valvovan.scorchfrost;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 誉剑：客户端 S2C 飞行控制频道。
 */
public final class YuJianFlightChannel {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both version predicates accept any string, so no peer is refused because its version
     * differs.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("scorchfrost", "yu_jian_flight"))
        .networkProtocolVersion(() -> PROTOCOL_VERSION)
        .clientAcceptedVersions(s -> true)
        .serverAcceptedVersions(s -> true)
        .simpleChannel();

    static {
        // The static initializer runs on first use of the class, so message 0 is registered before
        // send can run.
        CHANNEL.registerMessage(0, YuJianFlightPacket.class,
            YuJianFlightPacket::encode,
            YuJianFlightPacket::decode,
            YuJianFlightPacket::handle);
    }

    private YuJianFlightChannel() {}

    public static void send(ServerPlayer player, boolean fly) {
        try {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new YuJianFlightPacket(fly));
        } catch (Throwable t) {}
    }
}
