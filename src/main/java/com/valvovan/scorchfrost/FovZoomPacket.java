/*
 * Sends a float and a boolean to one player over its own channel, scorchfrost:fov_zoom. On the
 * client, the message queues FovZoomClientHandler.setZoom with those values. register must run
 * before sendTo so that the channel knows this message class.
 */
package com.valvovan.scorchfrost;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network packet: server tells client to zoom the camera FOV.
 */
public final class FovZoomPacket {

    /**
     * Both sides accept any protocol version, so a version mismatch never refuses the connection.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("scorchfrost", "fov_zoom"))
            .networkProtocolVersion(() -> "1")
            .clientAcceptedVersions(v -> true)
            .serverAcceptedVersions(v -> true)
            .simpleChannel();

    /**
     * Message ids are given out from 0, one per registerMessage call.
     */
    private static int nextId = 0;

    private final float targetFov;
    private final boolean active;

    public FovZoomPacket(float targetFov, boolean active) {
        this.targetFov = targetFov;
        this.active = active;
    }

    public static void register() {
        CHANNEL.registerMessage(nextId++, FovZoomPacket.class,
                FovZoomPacket::encode, FovZoomPacket::decode, FovZoomPacket::handle);
    }

    public static void sendTo(ServerPlayer player, float targetFov, boolean active) {
        // Send failures are swallowed, so the client simply does not zoom.
        try {
            CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new FovZoomPacket(targetFov, active));
        } catch (Throwable t) {
        }
    }

    /**
     * The field order must match decode: the float first, then the boolean.
     */
    public static void encode(FovZoomPacket pkt, FriendlyByteBuf buf) {
        buf.writeFloat(pkt.targetFov);
        buf.writeBoolean(pkt.active);
    }

    public static FovZoomPacket decode(FriendlyByteBuf buf) {
        return new FovZoomPacket(buf.readFloat(), buf.readBoolean());
    }

    public static void handle(FovZoomPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            FovZoomClientHandler.setZoom(pkt.targetFov, pkt.active)
        );
        ctx.get().setPacketHandled(true);
    }
}
