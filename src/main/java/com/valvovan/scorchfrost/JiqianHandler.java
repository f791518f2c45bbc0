/*
 * Listens for living deaths on the default Forge bus and, for players only, spends one held jiqian
 * to keep them alive. The offhand is searched before the main hand, and the chosen stack is the
 * one that shrinks.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 积钱 —— 副手（优先）或主手持有时，玩家死亡时触发：
 *  取消死亡 + 玩家血量设为 1 + 消耗 1 积钱 + 给 10 秒 SELFISH_BLESSING 效果。 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class JiqianHandler {

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        // Returns when the level's f_46443_ flag is set, so the item is spent only on the other
        // side.
        if (p.m_9236_().f_46443_) return;

        ItemStack jiqian = null;
        ItemStack off = p.m_21206_();
        ItemStack main = p.m_21205_();
        // When both hands hold jiqian, only the offhand stack is used and shrunk.
        if (off.m_150930_(HoarfrostItems.JIQIAN.get())) jiqian = off;
        else if (main.m_150930_(HoarfrostItems.JIQIAN.get())) jiqian = main;
        if (jiqian == null) return;

        // Canceling the death event is what keeps the player from dying. The health set on the
        // next line leaves them at 1.
        e.setCanceled(true);
        p.m_21153_(1.0F);
        jiqian.m_41774_(1);
        // Runs for 20 * 10 = 200 ticks at amplifier 0, with the two trailing flags set to true.
        p.m_7292_(new MobEffectInstance(HoarfrostEffects.SELFISH_BLESSING.get(),
                20 * 10, 0, true, true));
    }
}
