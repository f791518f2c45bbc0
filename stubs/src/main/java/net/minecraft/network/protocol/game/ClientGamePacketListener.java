// Stand-in for Minecraft 1.20.1: the client's side of the game connection (the receiver of clientbound packets).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
