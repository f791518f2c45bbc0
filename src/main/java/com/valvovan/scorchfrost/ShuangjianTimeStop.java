/*
 * Keeps the set of entities frozen by a high SHUANGJIAN level. On every server tick event, it
 * keeps each Mob among them flagged through m_21557_(true) until the Mob fails m_6084_, loses the
 * effect, or drops below amplifier 9.
 */
package com.valvovan.scorchfrost;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class ShuangjianTimeStop {

    private static final Set<LivingEntity> AI_OFF = new HashSet<>();

    public static void markFrozen(LivingEntity entity) {
        // Only the first add flags the mob, because later calls find it already in the set.
        if (AI_OFF.add(entity) && entity instanceof Mob mob) {
            mob.m_21557_(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (AI_OFF.isEmpty()) return;

        var iterator = AI_OFF.iterator();
        while (iterator.hasNext()) {
            LivingEntity entity = iterator.next();
            MobEffectInstance inst = entity.m_21124_(HoarfrostEffects.SHUANGJIAN.get());

            // The threshold of 9 matches ShuangjianEffect's. On leaving, the mob is unflagged and
            // dropped from the set through the iterator, which avoids a concurrent modification.
            if (!entity.m_6084_() || inst == null || inst.m_19564_() < 9) {
                if (entity instanceof Mob mob) {
                    mob.m_21557_(false);
                }
                iterator.remove();
            } else {
                if (entity instanceof Mob mob) {
                    mob.m_21557_(true);
                }
            }
        }
    }
}
