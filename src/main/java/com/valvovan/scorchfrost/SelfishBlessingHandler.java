/*
 * While a living entity carries SELFISH_BLESSING on the server, it takes no hurt damage and no
 * knockback, and it hits back at a living attacker with damage that grows with the effect's level.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class SelfishBlessingHandler {

    private static final double THORNS_STEP = 32.0;

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        if (!victim.m_21023_(HoarfrostEffects.SELFISH_BLESSING.get())) return;

        // The event is cancelled before any filter runs, so even the early returns below leave the
        // victim unharmed.
        event.setCanceled(true);

        DamageSource src = event.getSource();
        if (src.m_276093_(DamageTypes.f_268440_)) return;

        if (!(src.m_7639_() instanceof LivingEntity attacker) || attacker == victim) return;

        int level = getLevel(victim);
        // Level is amplifier plus one. Level 1 gives about 1.02, and level 32 gives 32 × 2 = 64.
        float dmg = (float) (level * Math.pow(2.0, level / THORNS_STEP));
        if (dmg < 1.0f) dmg = 1.0f;

        // The returned damage names the victim as its source, and an attacker that also holds the
        // blessing has this hit cancelled by the same handler.
        attacker.m_6469_(victim.m_9236_().m_269111_().m_269374_(victim), dmg);
    }

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        if (!entity.m_21023_(HoarfrostEffects.SELFISH_BLESSING.get())) return;
        event.setStrength(0);
    }

    private static int getLevel(LivingEntity entity) {
        MobEffectInstance inst = entity.m_21124_(HoarfrostEffects.SELFISH_BLESSING.get());
        if (inst == null) return 0;
        return inst.m_19564_() + 1;
    }
}
