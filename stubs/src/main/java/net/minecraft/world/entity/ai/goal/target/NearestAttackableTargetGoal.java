// Stand-in for Minecraft 1.20.1: picks the nearest matching entity within follow range as the mob's target,
// looked for every `interval` ticks on average.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> selector;
    private LivingEntity found;

    /**
     * mustSee and mustReach are ignored in this stub; in the game, mustSee demands a line of sight
     * to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    @Override public boolean canUse() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        double range = mob.getAttribute(Attributes.FOLLOW_RANGE) == null ? 16.0 : mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        found = mob.m_9236_().getNearestEntity(targetType, mob, range, e -> e != mob && (selector == null || selector.test(e)));
        return found != null;
    }

    /**
     * Only whether the target is alive is checked, and nothing clears the target on stop; the
     * game's TargetGoal also drops a target that leaves follow range and sets it to null on stop.
     */
    @Override public boolean canContinueToUse() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }

    @Override public void start() { mob.setTarget(found); }
}
