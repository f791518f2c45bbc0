// Stand-in for Minecraft 1.20.1 (not served by any registry): a level holding entities and block states,
// with day time, weather and game rules. Particles and sounds are recorded, not shown or played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** A sound played in the level, as the client would hear it. */
    public record PlayedSound(Player except, Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** A particle effect sent or added, with its count. */
    public record Particle(ParticleOptions type, Vec3 pos, int count) {}

    public final boolean f_46443_;
    public final boolean isClientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Byte> entityEvents = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining, thundering;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }
    public boolean isClientSide() { return m_5776_(); }

    public abstract MinecraftServer m_7654_();
    public MinecraftServer getServer() { return m_7654_(); }

    public RandomSource m_213780_() { return random; }
    public RandomSource getRandom() { return m_213780_(); }
    public DamageSources m_269111_() { return damageSources; }
    public DamageSources damageSources() { return m_269111_(); }
    public GameRules m_46469_() { return gameRules; }

    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public long m_46468_() { return dayTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }

    /**
     * Fixed for every level, where vanilla takes the build range from the dimension type.
     */
    public int m_141937_() { return -64; }
    public int getHeight() { return 384; }

    /** One above the highest block at the column that is not air (every kind counts as motion blocking here). */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        int top = m_141937_();
        for (BlockPos p : blocks.keySet())
            if (p.m_123341_() == x && p.m_123343_() == z && p.m_123342_() + 1 > top) top = p.m_123342_() + 1;
        return top;
    }

    // ── blocks ──────────────────────────────────────────────────────────
    public BlockState m_8055_(BlockPos pos) {
        // A position missing from the map reads as air even outside the build height, where
        // vanilla gives void air.
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.m_49966_();
    }
    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /**
     * Flags are ignored, no neighbours are updated and the result is always true, where vanilla
     * gives false outside the build height or when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        return true;
    }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_46597_(pos, state); }

    /** A block tick asked for later: recorded, as no block here ticks. */
    public record ScheduledTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {}
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, delay));
    }

    /** Every position that holds a block other than air. */
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    // ── entities ────────────────────────────────────────────────────────
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    public List<Entity> allEntities() { return List.copyOf(entities); }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && !e.m_213877_() && e.m_20191_().intersects(area) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) { return m_6249_(except, area, filter); }
    public List<Entity> getEntities(Entity except, AABB area) { return m_6249_(except, area, null); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, area, cls::isInstance)) {
            T t = cls.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB area) { return getEntitiesOfClass(cls, area, null); }

    /** The nearest entity of the class within range of the given one, that the filter accepts. */
    public <T extends Entity> T getNearestEntity(Class<T> cls, Entity from, double range, Predicate<? super T> filter) {
        return getEntitiesOfClass(cls, from.m_20191_().m_82377_(range, range, range), e -> e != from && (filter == null || filter.test(e))
                && e.distanceToSqr(from) <= range * range).stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(from))).orElse(null);
    }
    public <T extends Entity> T getNearestEntity(Class<T> cls, Entity from, double range) { return getNearestEntity(cls, from, range, null); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }
    public Entity getEntityByUUID(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public List<? extends Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }
    public List<? extends Player> players() { return m_6907_(); }

    /**
     * Only the event byte is recorded and the entity is dropped; vanilla server levels send it to
     * nearby clients.
     */
    public void m_7605_(Entity entity, byte state) { entityEvents.add(state); }

    // ── sounds and particles ────────────────────────────────────────────
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, new Vec3(x, y, z), sound, source, volume, pitch));
    }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, x, y, z, sound, source, volume, pitch);
    }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, source, volume, pitch);
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6269_(except, entity, sound, source, volume, pitch);
    }

    /**
     * The three speeds are ignored and the count is always 1.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xs, double ys, double zs) {
        particles.add(new Particle(particle, new Vec3(x, y, z), 1));
    }
    /** One tick of the level: time moves on and every entity not riding another ticks, then its riders. */
    public void tick() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e.m_213877_() || e.m_20202_() != null && entities.contains(e.m_20202_())) continue;
            if (e.m_20202_() != null) e.stopRiding();
            e.m_8119_();
            tickPassengers(e);
        }
        entities.removeIf(Entity::m_213877_);
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : vehicle.m_20197_()) {
            if (p.m_213877_() || p.m_20202_() != vehicle) continue;
            p.rideTick();
            tickPassengers(p);
        }
    }
}
