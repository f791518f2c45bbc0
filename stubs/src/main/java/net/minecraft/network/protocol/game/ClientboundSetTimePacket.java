// Stand-in for Minecraft 1.20.1: tells a client the level's game and day time.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) implements Packet<ClientGamePacketListener> {}
