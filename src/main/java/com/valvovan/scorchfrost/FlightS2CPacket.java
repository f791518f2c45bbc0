/*
 * Carries one boolean from server to client, written and read as a single boolean. The client
 * handler queues FlightClientHandler.setFlight, so true starts or extends the flight window and
 * false ends it.
 */
package com.valvovan.scorchfrost;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent server→client to activate/deactivate temporary flight.
 */
public final class FlightS2CPacket {

    private final boolean fly;

    public FlightS2CPacket(boolean fly) { this.fly = fly; }

    public static void encode(FlightS2CPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.fly);
    }

    public static FlightS2CPacket decode(FriendlyByteBuf buf) {
        return new FlightS2CPacket(buf.readBoolean());
    }

    public static void handle(FlightS2CPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the static state change off the network thread onto the client main
        // thread.
        ctx.get().enqueueWork(() ->
            FlightClientHandler.setFlight(pkt.fly)
        );
        ctx.get().setPacketHandled(true);
    }
}
