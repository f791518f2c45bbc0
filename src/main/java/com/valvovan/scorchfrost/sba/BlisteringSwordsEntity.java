package com.valvovan.scorchfrost.sba;

import com.valvovan.scorchfrost.SBAEmbed;

import java.util.Comparator;

import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

/**
 * 炽刃飞剑：骑乘在召唤者身上、停在偏移处，延迟结束（或 doFire）后发射，
 * 依次飞向锁定目标 / 追踪最近的敌人 / 垂直下落 / 追随者（默认召唤者）的朝向，
 * 命中时以召唤者为伤害来源造成其伤害。
 */
public class BlisteringSwordsEntity extends EntityAbstractSummonedSword {
    private Vec3 offset = Vec3.ZERO;
    private float speed = 3.0f;
    private float renderScale = 1.0f;
    // Tracking is on unless a caller turns it off: the sword then homes in on the nearest enemy.
    private boolean tracking = true;
    private boolean fallDown, queXieTrail, fired, launched;
    private Entity trackingOwner, lockedEntity;

    public BlisteringSwordsEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public static BlisteringSwordsEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, level);
    }

    public void setSpeed(float speed) { this.speed = speed; }
    public float getSpeed() { return speed; }
    /** Where it waits, relative to the position of the entity it rides. */
    public void setOffset(Vec3 offset) { this.offset = offset; }
    public Vec3 getOffset() { return offset; }
    public void setTracking(boolean tracking) { this.tracking = tracking; }
    /** In flight the sword turns to where this entity looks. */
    public void setTrackingOwner(Entity owner) { this.trackingOwner = owner; }
    /** Not used up by a hit: it flies on through every entity it meets. */
    public void setInfiniteDamage(boolean infinite) { setPierce(infinite ? Byte.MAX_VALUE : 0); }
    public void setFallDown(boolean fallDown) { this.fallDown = fallDown; }
    public boolean isFallDown() { return fallDown; }
    /** Leaves a trail of end-rod particles. */
    public void setQueXieTrail(boolean trail) { this.queXieTrail = trail; }
    public void setLockedEntity(Entity target) { this.lockedEntity = target; }
    public void setRenderScale(float scale) { this.renderScale = scale; }
    public float getRenderScale() { return renderScale; }
    public void doFire() { fired = true; }

    /** Rides at its offset until its delay (in ticks) has passed or it is fired, then sets off. */
    @Override
    public void rideTick() {
        Entity vehicle = m_20202_();
        baseTick();
        if (!fired) {
            m_146884_(vehicle.m_20182_().m_82549_(offset));
            m_146922_(vehicle.m_146908_());
            m_146926_(vehicle.m_146909_());
            if (f_19797_ < getDelay()) return;
            doFire();
        }
        stopRiding();
        launch();
    }

    @Override
    public void m_8119_() {
        if (!launched) {
            // A sword that rides nothing is fired at once.
            doFire();
            launch();
        } else if (lockedEntity != null || tracking || trackingOwner != null) {
            m_20256_(aim().m_82490_(speed));
        }
        if (queXieTrail) m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
        super.m_8119_();
    }

    private void launch() {
        launched = true;
        f_19797_ = 0;
        Vec3 dir = aim();
        m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, 0);
    }

    /** The locked entity, else (tracking) the nearest enemy, else straight down (fall-down), else where the tracked owner or the owner looks. */
    private Vec3 aim() {
        Entity target = lockedEntity != null && lockedEntity.m_6084_() ? lockedEntity : tracking ? nearestEnemy() : null;
        if (target != null) return target.m_20182_().m_82520_(0, target.getBbHeight() / 2, 0).m_82546_(m_20182_()).m_82541_();
        if (fallDown) return new Vec3(0, -1, 0);
        Entity looker = trackingOwner != null ? trackingOwner : m_19749_() != null ? m_19749_() : this;
        return looker.m_20154_();
    }

    private Entity nearestEnemy() {
        if (!(m_19749_() instanceof LivingEntity owner)) return null;
        return m_9236_().getEntitiesOfClass(LivingEntity.class, m_20191_().m_82377_(32, 32, 32),
                        e -> e != owner && TargetSelector.test.m_26885_(owner, e))
                .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
    }
}
