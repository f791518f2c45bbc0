package com.valvovan.scorchfrost;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 壬风化蚀 - 持续伤害 debuff。
 * 伤害公式: 伤害 = 2^(amplifier+1) (amp=0 -> 2, amp=1 -> 4, amp=2 -> 8, ...), 上限 100000。
 * amp >= 24 直接造成 100000 伤害。
 */
public class WindErosionEffect extends MobEffect {

    public WindErosionEffect() {
        super(MobEffectCategory.HARMFUL, 0x7FE8C8);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // amp 0 gives 2 and amp 16 gives 131072, which is capped to 100000. The 24 branch stops
        // the shift before int overflow.
        float dmg = (amplifier >= 24) ? 100000.0F : (float) Math.min(100000, 2 << amplifier);
        try {
            entity.m_6469_(entity.m_269291_().m_269425_(), dmg);
        } catch (Throwable ignored) {}
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true; // 每 tick 执行
    }
}
