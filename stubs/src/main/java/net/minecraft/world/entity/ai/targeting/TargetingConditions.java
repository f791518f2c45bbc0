// Stand-in for Minecraft 1.20.1: a test of whether one living entity may target another.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1.0;
    private Predicate<LivingEntity> selector;

    public TargetingConditions range(double range) { this.range = range; return this; }
    public TargetingConditions selector(Predicate<LivingEntity> selector) { this.selector = selector; return this; }

    /**
     * Unlike the game's test, this skips the alliance and line-of-sight checks and does not scale
     * the range by the target's visibility.
     */
    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_6084_()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker == null) return true;
        if (!attacker.m_6779_(target)) return false;
        return range < 0 || attacker.distanceToSqr(target) <= range * range;
    }
    public boolean test(LivingEntity attacker, LivingEntity target) { return m_26885_(attacker, target); }
}
