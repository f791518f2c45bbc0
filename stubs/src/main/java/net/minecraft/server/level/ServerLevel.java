// Stand-in for Minecraft 1.20.1: the server's level.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }
    @Override public List<ServerPlayer> players() { return m_6907_(); }

    /**
     * Every player in the level is counted, where Minecraft counts only the players near enough to
     * be sent the particle.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double xd, double yd, double zd, double speed) {
        particles.add(new Particle(type, new Vec3(x, y, z), count));
        return m_6907_().size();
    }
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xd, double yd, double zd, double speed) {
        return m_8767_(type, x, y, z, count, xd, yd, zd, speed);
    }

    /** The player leaves this level at once (for changeDimension, which then adds it to the other level). */
    public void removePlayerImmediately(ServerPlayer player, net.minecraft.world.entity.Entity.RemovalReason reason) { entities.remove(player); }

    public void m_8615_(long time) { dayTime = time; }

    /**
     * clearTime and weatherTime are ignored, unlike Minecraft.
     */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }
}
