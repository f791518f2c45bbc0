// Stand-in for SlashBlade: a summoned sword. Shot, it flies on (no gravity, slight drag) and hits the living
// entities its path touches that TargetSelector lets its shooter attack: SlashBladeEvent.SummonedSwordOnHitEntityEvent
// fires, then the target takes its damage (indirect magic, the shooter as the cause). It breaks after hitting one
// more entity than its pierce, on a solid block, or 100 ticks after it was shot.
package mods.flammpfeil.slashblade.entity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.util.TargetSelector;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class EntityAbstractSummonedSword extends Projectile {
    private int color = 0x3333FF, delay = 10;
    private float roll, offsetYaw;
    private double damage = 1.0;
    private byte pierce;
    private boolean critical;
    private Entity hitEntity;
    protected final Set<Entity> alreadyHits = new HashSet<>();

    public EntityAbstractSummonedSword(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getRoll() { return roll; }
    public void setRoll(float roll) { this.roll = roll; }
    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    public int getDelay() { return delay; }
    public void setDelay(int delay) { this.delay = delay; }
    public void setPierce(byte pierce) { this.pierce = pierce; }
    public boolean getIsCritical() { return critical; }
    public void setIsCritical(boolean critical) { this.critical = critical; }
    public Entity getShooter() { return m_19749_(); }
    /** The last entity it hit while flying on through it (pierce), and its random angle around it. */
    public Entity getHitEntity() { return hitEntity; }
    public float getOffsetYaw() { return offsetYaw; }
    public ResourceLocation getModelLoc() { return new ResourceLocation("slashblade", "model/util/ss.obj"); }
    public ResourceLocation getTextureLoc() { return new ResourceLocation("slashblade", "model/util/ss.png"); }

    /** Sets off in the direction at the velocity, facing it. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) { m_6686_(x, y, z, velocity, inaccuracy); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Vec3 from = m_20182_(), m = m_20184_();
        AABB b = m_20191_();
        AABB path = new AABB(Math.min(b.minX, b.minX + m.x), Math.min(b.minY, b.minY + m.y), Math.min(b.minZ, b.minZ + m.z),
                Math.max(b.maxX, b.maxX + m.x), Math.max(b.maxY, b.maxY + m.y), Math.max(b.maxZ, b.maxZ + m.z)).m_82377_(hitReach(), hitReach(), hitReach());
        Entity shooter = getShooter();
        for (Entity e : m_9236_().m_6249_(this, path, e -> e instanceof LivingEntity le && le.m_6084_() && e != shooter && !alreadyHits.contains(e)
                && (!(shooter instanceof LivingEntity s) || TargetSelector.test.m_26885_(s, le)))
                .stream().sorted(Comparator.comparingDouble(e -> e.distanceToSqr(from))).toList()) {
            if (m_213877_()) return;
            m_6532_(new EntityHitResult(e));
        }
        if (m_213877_()) return;
        m_6034_(from.x + m.x, from.y + m.y, from.z + m.z);
        m_20256_(m.m_82490_(0.99));
        if (m_9236_().m_8055_(BlockPos.containing(m_20185_(), m_20186_(), m_20189_())).m_60815_() || f_19797_ > 100) burst();
    }

    /** How far beyond its box its path reaches entities. */
    protected double hitReach() { return 0.5; }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.SummonedSwordOnHitEntityEvent(this, target));
        alreadyHits.add(target);
        int amount = (int) Math.ceil(getDamage());
        if (critical) amount += f_19796_.m_188503_(amount / 2 + 2);
        Entity shooter = getShooter();
        target.invulnerableTime = 0;
        target.m_6469_(m_269291_().indirectMagic(this, shooter != null ? shooter : this), amount);
        if (alreadyHits.size() > pierce) burst();
        else {
            hitEntity = target;
            offsetYaw = f_19796_.nextFloat() * 360;
        }
    }

    public void burst() { m_142687_(RemovalReason.DISCARDED); }
}
