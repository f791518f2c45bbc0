// Stand-in for Minecraft 1.20.1: tells a client its player's abilities.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Abilities;

public record ClientboundPlayerAbilitiesPacket(boolean isInvulnerable, boolean isFlying, boolean canFly, boolean canInstabuild)
        implements Packet<ClientGamePacketListener> {
    /**
     * Only four flags are carried; Minecraft's packet also carries the flying and walking speeds.
     */
    public ClientboundPlayerAbilitiesPacket(Abilities a) { this(a.f_35934_, a.f_35935_, a.f_35936_, a.f_35937_); }
}
