// Stand-in for Minecraft 1.20.1: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }

    /**
     * A player respawns (after death, or back from the End with keepEverything): the old entity is removed and a
     * new ServerPlayer with its name and UUID restores from it (Forge's Clone fires) and joins the level where the
     * old one was (the stand-in has no world spawn).
     */
    public ServerPlayer m_11236_(ServerPlayer player, boolean keepEverything) {
        players.remove(player);
        player.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerPlayer fresh = new ServerPlayer(player.m_284548_(), player.getScoreboardName());
        fresh.m_20084_(player.m_20148_());
        fresh.m_9015_(player, keepEverything);
        fresh.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        player.m_284548_().m_7967_(fresh);
        players.add(fresh);
        return fresh;
    }
    public ServerPlayer respawn(ServerPlayer player, boolean keepEverything) { return m_11236_(player, keepEverything); }

    /**
     * remove: a player leaves the server. Forge's PlayerLoggedOutEvent fires first (before the player is saved, which
     * the stand-in does not do), then the player leaves the list and its level, unloaded with the player.
     */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }
}
