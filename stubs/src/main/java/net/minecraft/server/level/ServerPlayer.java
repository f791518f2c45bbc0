// Stand-in for Minecraft 1.20.1: a player on the server, with its connection and advancements.
package net.minecraft.server.level;

import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }
    /** onUpdateAbilities: the player's abilities go to its client. */
    @Override public void m_6885_() { f_8906_.m_9829_(new ClientboundPlayerAbilitiesPacket(m_150110_())); }
    /** The player goes to another level (through a portal), at the same position: the stand-in has no portal search. */
    public net.minecraft.world.entity.Entity changeDimension(ServerLevel destination) {
        m_284548_().removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(this);
        return this;
    }
    public PlayerAdvancements m_8960_() { return advancements; }
    public PlayerAdvancements getAdvancements() { return m_8960_(); }

    /**
     * At respawn, takes over what the old player keeps: everything when keepEverything (back from the End), else
     * nothing (the stand-in has no keepInventory rule). Forge's PlayerEvent.Clone fires last.
     */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            for (int i = 0; i < that.m_150109_().getContainerSize(); i++) m_150109_().setItem(i, that.m_150109_().m_8020_(i));
            m_150109_().selected = that.m_150109_().selected;
            m_21153_(that.m_21223_());
            f_36078_ = that.f_36078_;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }
}
