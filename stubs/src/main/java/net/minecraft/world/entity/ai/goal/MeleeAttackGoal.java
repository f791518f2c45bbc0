// Stand-in for Minecraft 1.20.1: walks straight at the target and hits it when in reach, every 20 ticks.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;

    /**
     * followingTargetEvenIfNotSeen is ignored in this stub, and the mob moves by setting its
     * velocity rather than by following a path as the game's goal does.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override public boolean canUse() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override public void start() { ticksUntilNextAttack = 0; }

    @Override public void tick() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30F, 30F);
        double reach = mob.getBbWidth() * 2.0F * mob.getBbWidth() * 2.0F + t.getBbWidth();
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (mob.distanceToSqr(t) <= reach) {
            if (ticksUntilNextAttack <= 0) {
                ticksUntilNextAttack = 20;
                mob.doHurtTarget(t);
            }
        } else {
            Vec3 dir = t.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
            double speed = mob.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_) * speedModifier;
            mob.m_20256_(new Vec3(dir.x * speed, mob.m_20184_().y, dir.z * speed));
        }
    }
}
