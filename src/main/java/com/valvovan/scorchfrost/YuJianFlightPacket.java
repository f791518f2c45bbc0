/*
 * Carries one boolean from server to client: encode writes it, decode reads it back in the same
 * order, and handle passes it to YuJianFlightClient.setFlight.
 */
package com.valvovan.scorchfrost;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 誉剑：飞行状态同步网络包（S2C 服务端→客户端）。 */
public final class YuJianFlightPacket {

    private final boolean fly;

    public YuJianFlightPacket(boolean fly) {
        this.fly = fly;
    }

    public static void encode(YuJianFlightPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.fly);
    }

    public static YuJianFlightPacket decode(FriendlyByteBuf buf) {
        return new YuJianFlightPacket(buf.readBoolean());
    }

    public static void handle(YuJianFlightPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers setFlight to the client main thread instead of the network thread, so
        // the flag changes between ticks.
        ctx.get().enqueueWork(() -> YuJianFlightClient.setFlight(msg.fly));
        ctx.get().setPacketHandled(true);
    }
}
