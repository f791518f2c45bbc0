// Stand-in for Minecraft 1.20.1: a mob with goals, a target and a look control; its AI runs its goals each
// tick unless it has no AI.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void m_8099_() {}

    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }

    public LookControl m_21563_() { return lookControl; }

    public LivingEntity m_5448_() { return target; }
    public LivingEntity getTarget() { return m_5448_(); }
    public void setTarget(LivingEntity target) { this.target = target; }

    @Override
    public void aiStep() {
        if (!noAi) {
            if (target != null && !target.m_6084_()) target = null;
            f_21346_.tick();
            f_21345_.tick();
        }
        super.aiStep();
    }

    /** A melee hit on the target for the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        float dmg = getAttribute(Attributes.f_22281_) == null ? 0F : (float) getAttributeValue(Attributes.f_22281_);
        return target.m_6469_(m_269291_().mobAttack(this), dmg);
    }
}
