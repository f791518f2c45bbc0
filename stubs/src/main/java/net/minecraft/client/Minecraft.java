// Stand-in for Minecraft 1.20.1 and Forge 47: the client of this JVM, as in single-player, with its level,
// local player, sound manager, game renderer and entity renderers. Its tick fires Forge's ClientTickEvent
// START, ticks the client level (the local player fires its PlayerTickEvents), then END.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    static Minecraft f_90981_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    private final SoundManager soundManager = new SoundManager();
    private final GameRenderer gameRenderer = new GameRenderer(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new EntityModelSet());
    private final MinecraftServer server;
    private int serverSoundsSeen;

    private Minecraft(MinecraftServer server) { this.server = server; }

    /** The client, or null before it is started. */
    public static Minecraft m_91087_() { return f_90981_; }
    public static Minecraft getInstance() { return m_91087_(); }

    /**
     * Starts the client (after the mods are loaded, so their renderers and layers are registered): a client
     * level with the local player of that name in it. With the single-player server, the sounds its level plays
     * reach this client as the server's sound packets would, heard by the server player of that name.
     */
    public static Minecraft start(String name, MinecraftServer server) {
        Minecraft mc = new Minecraft(server);
        f_90981_ = mc;
        mc.f_91073_ = new ClientLevel(mc);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, name);
        mc.f_91073_.m_7967_(mc.f_91074_);
        ServerPlayer me = mc.serverPlayer();
        if (me != null) mc.f_91074_.setId(me.getId());
        mc.entityRenderDispatcher.onResourceManagerReload();
        if (server != null) mc.serverSoundsSeen = server.overworld().sounds.size();
        return mc;
    }

    /**
     * The client whose own player that server player is (single-player: the same server, the same name), or null:
     * what the server sends to that player reaches this client.
     */
    public static Minecraft clientOf(ServerPlayer player) {
        Minecraft mc = f_90981_;
        return mc != null && mc.server != null && player.m_9236_().m_7654_() == mc.server
                && mc.f_91074_.getScoreboardName().equals(player.getScoreboardName()) ? mc : null;
    }

    /**
     * A packet of the game connection, as the client's packet listener takes it: an entity's sound plays (at the
     * entity, which the stand-in's sounds do not follow), sounds of that name and source stop, the local player
     * takes its abilities. The client does nothing with other packets.
     */
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundSoundEntityPacket p) {
            Entity e = f_91073_.getEntity(p.getId());
            if (e != null) f_91073_.playLocalSound(e.m_20185_(), e.m_20186_(), e.m_20189_(), p.getSound().m_203334_(), p.getSource(),
                    p.getVolume(), p.getPitch(), false);
        } else if (packet instanceof ClientboundStopSoundPacket p) {
            soundManager.stop(p.name(), p.source());
        } else if (packet instanceof ClientboundPlayerAbilitiesPacket p) {
            Abilities a = f_91074_.m_150110_();
            a.f_35934_ = p.isInvulnerable();
            a.f_35935_ = p.isFlying();
            a.f_35936_ = p.canFly();
            a.f_35937_ = p.canInstabuild();
        }
    }

    public SoundManager getSoundManager() { return soundManager; }
    public GameRenderer getGameRenderer() { return gameRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public void tick() {
        receiveServerSounds();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The single-player server's player of the local player's name, or null. */
    private ServerPlayer serverPlayer() {
        if (server == null) return null;
        String name = f_91074_.getScoreboardName();
        return server.m_6846_().m_11314_().stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    /** The server sends a sound to each player within its range (16 blocks, more above volume 1) but the excepted one. */
    private void receiveServerSounds() {
        if (server == null) return;
        List<Level.PlayedSound> sounds = server.overworld().sounds;
        if (sounds.size() < serverSoundsSeen) serverSoundsSeen = 0;
        ServerPlayer me = serverPlayer();
        for (; serverSoundsSeen < sounds.size(); serverSoundsSeen++) {
            Level.PlayedSound s = sounds.get(serverSoundsSeen);
            double range = s.volume() > 1 ? 16 * s.volume() : 16;
            if (me != null && s.except() != me && me.m_20238_(s.pos()) < range * range)
                f_91073_.playLocalSound(s.pos().x, s.pos().y, s.pos().z, s.sound(), s.source(), s.volume(), s.pitch(), false);
        }
    }
}
