// Stand-in for SlashBlade: a drive, a slash wave flying straight on for its lifetime. It passes through what it
// hits, hurting each entity once for its damage times its shooter's attack damage, with the shooter as the cause.
package mods.flammpfeil.slashblade.entity;

import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class EntityDrive extends EntityAbstractSummonedSword {
    private float rotationRoll, baseSize = 1.0F, lifetime = 10;
    private KnockBacks knockBack = KnockBacks.cancel;

    public EntityDrive(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setRotationRoll(float roll) { rotationRoll = roll; }
    public float getRotationRoll() { return rotationRoll; }
    /** Widens how far from its box it reaches. */
    public void setBaseSize(float size) { baseSize = size; }
    public float getBaseSize() { return baseSize; }
    public void setLifetime(float lifetime) { this.lifetime = lifetime; }
    public void setKnockBack(KnockBacks knockBack) { this.knockBack = knockBack; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19797_ > lifetime) m_146870_();
    }

    @Override protected double hitReach() { return 1.5 * (baseSize - 1); }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_(), shooter = getShooter();
        alreadyHits.add(target);
        float amount = (float) getDamage();
        if (shooter instanceof LivingEntity l && l.getAttribute(Attributes.f_22281_) != null) amount *= (float) l.getAttributeValue(Attributes.f_22281_);
        if (getIsCritical()) amount += f_19796_.m_188503_((int) Math.ceil(amount) / 2 + 2);
        target.invulnerableTime = 0;
        if (target.m_6469_(m_269291_().indirectMagic(this, shooter != null ? shooter : this), amount) && target instanceof LivingEntity le)
            knockBack.action.accept(le);
    }
}
