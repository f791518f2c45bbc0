// Stand-in for Minecraft 1.20.1 (not served by any registry): an entity with position, motion, rotation,
// riding, removal and persistent data. No rendering, pathfinding or saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements net.minecraftforge.common.capabilities.ICapabilityProvider {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot, yHeadRot;
    public float f_19859_;
    public float f_19860_;
    public final RandomSource f_19796_ = RandomSource.create();
    public int f_19797_;
    public boolean f_19840_;
    public boolean f_19863_;
    public int invulnerableTime;
    private boolean onGround;
    private boolean noGravity;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    private CompoundTag persistentData;
    private final List<net.minecraftforge.common.capabilities.ICapabilityProvider> capabilities;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        var caps = new net.minecraftforge.event.AttachCapabilitiesEvent<>(Entity.class, this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(caps);
        capabilities = List.copyOf(caps.getCapabilities().values());
    }

    /** Forge: the capabilities attached when the entity was made (AttachCapabilitiesEvent). */
    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        for (var p : capabilities) {
            var o = p.getCapability(cap, side);
            if (o.isPresent()) return o;
        }
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level level) { this.level = level; }

    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    // ── position and motion ─────────────────────────────────────────────
    public final double m_20185_() { return x; }
    public final double getX() { return x; }
    public final double m_20186_() { return y; }
    public final double getY() { return y; }
    public final double m_20189_() { return z; }
    public final double getZ() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public final void m_146884_(Vec3 pos) { m_6034_(pos.x, pos.y, pos.z); }
    public final void setPos(Vec3 pos) { m_146884_(pos); }
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); f_19859_ = yRot; f_19860_ = xRot; }
    public void moveTo(double x, double y, double z) { m_6027_(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { m_6027_(x, y, z); m_146922_(yRot); m_146926_(xRot); }
    public void m_19890_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(Vec3 motion) { m_20256_(motion); }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void setDeltaMovement(double x, double y, double z) { m_20334_(x, y, z); }

    /** Moves by the given offset; the first solid block on the way down stops its fall. */
    public void m_6478_(MoverType type, Vec3 pos) {
        // Only blocks under a downward move are checked, so unlike Minecraft, sideways and upward
        // moves pass through blocks and there is no step-up.
        double ny = y + pos.y;
        boolean landed = false;
        for (int by = (int) Math.floor(y); pos.y < 0 && !landed && by >= Math.floor(ny); by--) {
            BlockPos below = BlockPos.containing(x + pos.x, by, z + pos.z);
            if (by + 1 <= y && level.m_8055_(below).m_60815_()) { ny = by + 1; landed = true; }
        }
        f_19863_ = landed;
        onGround = landed;
        m_6034_(x + pos.x, ny, z + pos.z);
    }
    public void move(MoverType type, Vec3 pos) { m_6478_(type, pos); }

    public boolean onGround() { return onGround; }

    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public float m_6080_() { return yHeadRot; }
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public Vec3 m_20154_() {
        float p = xRot * ((float) Math.PI / 180F), yw = -yRot * ((float) Math.PI / 180F);
        float c = (float) Math.cos(yw), s = (float) Math.sin(yw), cp = (float) Math.cos(p), sp = (float) Math.sin(p);
        return new Vec3(s * cp, -sp, c * cp);
    }
    public Vec3 getLookAngle() { return m_20154_(); }
    /**
     * The partial tick is ignored, whereas Minecraft blends the previous and current rotation with
     * it.
     */
    public Vec3 getViewVector(float partialTicks) { return m_20154_(); }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public final AABB m_20191_() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public final AABB getBoundingBox() { return m_20191_(); }
    /**
     * Also ignores partialTicks, whereas Minecraft interpolates from the previous position.
     */
    public Vec3 m_20299_(float partialTicks) { return new Vec3(x, y + getEyeHeight(), z); }
    public Vec3 getEyePosition(float partialTicks) { return m_20299_(partialTicks); }
    public Vec3 getEyePosition() { return m_20299_(1F); }
    public double getEyeY() { return y + getEyeHeight(); }
    public double m_20187_() { return y + getBbHeight() * f_19796_.nextDouble(); }
    public double m_20208_(double scale) { return x + getBbWidth() * (2.0 * f_19796_.nextDouble() - 1.0) * scale; }
    public double m_20262_(double scale) { return z + getBbWidth() * (2.0 * f_19796_.nextDouble() - 1.0) * scale; }
    public double m_20238_(Vec3 pos) { return m_20182_().distanceToSqr(pos); }
    public double distanceToSqr(Vec3 pos) { return m_20238_(pos); }
    public double distanceToSqr(Entity e) { return m_20238_(e.m_20182_()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }

    // ── ticking, riding and removal ─────────────────────────────────────
    public void m_8119_() { baseTick(); }
    public void tick() { m_8119_(); }

    /**
     * Only rotation history, the tick count and the invulnerability countdown are handled here,
     * whereas Minecraft's base tick also handles fire, fluids, portals and falling out of the
     * world.
     */
    public void baseTick() {
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (invulnerableTime > 0) invulnerableTime--;
    }

    /** A passenger is carried at its vehicle's position. */
    public void rideTick() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) vehicle.positionRider(this);
    }

    protected void positionRider(Entity passenger) { passenger.m_6034_(x, y + getBbHeight() * 0.75, z); }

    /**
     * force is ignored and none of Minecraft's checks run, such as whether the vehicle can take
     * this passenger or is itself riding this entity.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        if (vehicle == this) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public boolean startRiding(Entity vehicle, boolean force) { return m_7998_(vehicle, force); }
    public boolean startRiding(Entity vehicle) { return m_7998_(vehicle, false); }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity m_20202_() { return vehicle; }
    public Entity getVehicle() { return m_20202_(); }
    public final List<Entity> m_20197_() { return List.copyOf(passengers); }

    public void m_142687_(RemovalReason reason) { setRemoved(reason); }

    /** Marks the entity removed, off its vehicle and passengers, without going through remove's overrides. */
    public final void setRemoved(RemovalReason reason) {
        // Riding stops for every reason here, including unloads, whereas Minecraft stops riding
        // only for reasons that destroy the entity; no level is told of the removal.
        if (removalReason == null) removalReason = reason;
        stopRiding();
        for (Entity p : m_20197_()) p.stopRiding();
    }
    public void remove(RemovalReason reason) { m_142687_(reason); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public final boolean m_213877_() { return removalReason != null; }

    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public void kill() { m_6074_(); }

    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }

    // ── damage and interaction ──────────────────────────────────────────
    public DamageSources m_269291_() { return level.m_269111_(); }
    public DamageSources damageSources() { return m_269291_(); }

    public boolean isInvulnerableTo(DamageSource source) {
        // Lacks Minecraft's other cases: there, a creative player's damage also gets past
        // invulnerability, and fire damage is refused to fire-immune types.
        return m_213877_() || f_19840_ && !source.m_269150_().m_203334_().bypassesInvulnerability();
    }

    /** A plain entity takes no damage; living entities and some others override this. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    public boolean m_6094_() { return false; }

    public void m_7334_(Entity other) {
        if (isPassengerOfSameVehicle(other)) return;
        double dx = other.x - x, dz = other.z - z, d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
        dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
        if (vehicle == null && m_6094_()) m_20256_(deltaMovement.m_82520_(-dx, 0, -dz));
        if (other.vehicle == null && other.m_6094_()) other.m_20256_(other.deltaMovement.m_82520_(dx, 0, dz));
    }
    public void push(Entity other) { m_7334_(other); }
    private boolean isPassengerOfSameVehicle(Entity o) { return vehicle != null && vehicle == o.vehicle; }

    public void m_7822_(byte id) {}

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Plays even for entities Minecraft would keep silent, since no silent flag exists here.
        level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound, float volume, float pitch) { m_5496_(sound, volume, pitch); }
    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    // ── names, messages and data ────────────────────────────────────────
    public Component m_7755_() { return customName != null ? customName : getTypeName(); }
    public Component getName() { return m_7755_(); }
    public Component getTypeName() { return type.getDescription(); }
    public void m_6593_(Component name) { customName = name; }
    public Component getCustomName() { return customName; }

    /** CommandSource: an entity ignores system messages; players keep them. */
    public void m_213846_(Component message) {}

    /** Forge: data kept with the entity across saves. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Sets the item in an equipment slot; only living entities hold items. */
    public void m_8061_(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {}

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
