// Stand-in for Minecraft 1.20.1: a player's connection; the packets sent to it are kept, and reach the client of this
// JVM when the player is its own.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        Minecraft mc = Minecraft.clientOf(player);
        if (mc != null) mc.handle(packet);
    }
    public void send(Packet<?> packet) { m_9829_(packet); }
}
