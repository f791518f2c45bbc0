// Stand-in for Minecraft 1.20.1 (not served by any registry): the integrated server with one level. Each tick
// fires Forge's ServerTickEvent START, ticks the level (every entity), then fires END.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;

    public MinecraftServer() { overworld = new ServerLevel(this); }

    public ServerLevel overworld() { return overworld; }
    public PlayerList m_6846_() { return playerList; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public ServerAdvancementManager getAdvancements() { return m_129889_(); }
    public int getTickCount() { return tickCount; }

    /** A player joins: it is put into the level at the given position. */
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(overworld, name);
        p.m_6034_(x, y, z);
        playerList.m_11314_().add(p);
        overworld.m_7967_(p);
        return p;
    }

    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) tickServer(); }
}
