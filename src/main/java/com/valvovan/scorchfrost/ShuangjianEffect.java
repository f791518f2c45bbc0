/*
 * A harmful effect that damps an entity's velocity each time its m_6742_ runs; at amplifier 9 or
 * above it also hands the entity to ShuangjianTimeStop to be frozen.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ShuangjianEffect extends MobEffect {

    public ShuangjianEffect() {
        super(MobEffectCategory.HARMFUL, 0x9FDCFF);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (amplifier >= 9) ShuangjianTimeStop.markFrozen(entity);
        try {
            Vec3 vel = entity.m_20184_();
            // Horizontal speed keeps 0.95 at amplifier 0, 0.5 at amplifier 9, and the 0.05 floor
            // from 18 up. Vertical speed always keeps 0.8.
            double retain = Math.max(0.05, 1.0 - (amplifier + 1) * 0.05);
            entity.m_20256_(new Vec3(
                vel.f_82479_ * retain,
                vel.f_82480_ * 0.8,
                vel.f_82481_ * retain
            ));
        } catch (Throwable ignored) {}
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    public static void clearModifiers(LivingEntity entity) {}
}
