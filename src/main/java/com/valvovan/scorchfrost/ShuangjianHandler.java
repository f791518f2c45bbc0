/*
 * Changes hurt damage by the SHUANGJIAN level of both sides: a victim with the effect takes more,
 * and then an attacker with it deals less. Removal and expiry of the effect are forwarded to
 * ShuangjianEffect.clearModifiers.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class ShuangjianHandler {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();

        MobEffectInstance victimEffect = victim.m_21124_(HoarfrostEffects.SHUANGJIAN.get());
        if (victimEffect != null) {
            int amp = victimEffect.m_19564_();
            double multiplier = Math.pow(2.0, amp);
            // Damage is multiplied by 1 + 2^amp, so amplifier 0 doubles it and amplifier 2 makes
            // it five times as large.
            event.setAmount((float) (event.getAmount() * (1.0 + multiplier)));
        }

        DamageSource src = event.getSource();
        LivingEntity attacker = null;

        // The m_7640_ entity is preferred over the m_7639_ entity when both are living.
        if (src.m_7640_() instanceof LivingEntity e) {
            attacker = e;
        } else if (src.m_7639_() instanceof LivingEntity e) {
            attacker = e;
        }

        if (attacker == null || attacker == victim) return;

        MobEffectInstance attackerEffect = attacker.m_21124_(HoarfrostEffects.SHUANGJIAN.get());
        if (attackerEffect == null) return;

        int amp = attackerEffect.m_19564_();
        // Reduction is 10% at amplifier 0 and 80% at amplifier 3. It is capped at 100% from
        // amplifier 4 up, where damage drops to zero, and it applies after the victim's
        // multiplier.
        double reduction = Math.min(1.0, 0.1 * Math.pow(2.0, amp));
        event.setAmount((float) (event.getAmount() * (1.0 - reduction)));
    }

    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (event.getEffect() != HoarfrostEffects.SHUANGJIAN.get()) return;
        ShuangjianEffect.clearModifiers(event.getEntity());
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        MobEffectInstance inst = event.getEffectInstance();
        // The instance can be null here, so it is checked before its effect is compared.
        if (inst == null || inst.m_19544_() != HoarfrostEffects.SHUANGJIAN.get()) return;
        ShuangjianEffect.clearModifiers(event.getEntity());
    }
}
