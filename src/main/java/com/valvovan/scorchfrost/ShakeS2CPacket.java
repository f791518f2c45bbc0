/*
 * Carries a shake intensity and duration from server to client and starts the shake there through
 * ShakeClientHandler.
 */
package com.valvovan.scorchfrost;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class ShakeS2CPacket {

    private final float intensity;
    private final int duration;

    public ShakeS2CPacket(float intensity, int duration) {
        this.intensity = intensity;
        this.duration = duration;
    }

    /**
     * decode reads a float and then an int, so this write order must match it.
     */
    public static void encode(ShakeS2CPacket pkt, FriendlyByteBuf buf) {
        buf.writeFloat(pkt.intensity);
        buf.writeInt(pkt.duration);
    }

    public static ShakeS2CPacket decode(FriendlyByteBuf buf) {
        return new ShakeS2CPacket(buf.readFloat(), buf.readInt());
    }

    public static void handle(ShakeS2CPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The shake starts inside the queued main-thread task rather than on the network thread,
        // while the packet is marked handled at once.
        ctx.get().enqueueWork(() -> {
            ShakeClientHandler.startShake(pkt.intensity, pkt.duration);
        });
        ctx.get().setPacketHandled(true);
    }
}
