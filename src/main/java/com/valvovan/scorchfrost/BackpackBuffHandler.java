/*
 * Gives server players potion effects while certain HoarfrostItems are anywhere in their
 * inventory, checked once per player tick. Each of the six checks is independent, so holding
 * several of these items grants several effects in the same tick.
 */
package com.valvovan.scorchfrost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

//背包持有指定物品时由服务端施加buff
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class BackpackBuffHandler {

    /**
     * Forty ticks is two seconds at 20 ticks per second. The effect is re-sent every tick, so it
     * stays up while the item is held and runs out about two seconds after the item leaves the
     * inventory.
     */
    private static final int BUFF_TICKS = 40;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both a START and an END phase, so without this check every effect
        // would be sent twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        Inventory inv = player.m_150109_();

        // An amplifier of 2 means level III of the effect; the other lines use 0, which means
        // level I.
        if (hasItem(inv, HoarfrostItems.DIAOOU_TAOFU.get()))
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, BUFF_TICKS, 2));
        if (hasItem(inv, HoarfrostItems.JIUMU_JIAN.get()))
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_TICKS, 0));
        if (hasItem(inv, HoarfrostItems.SHOUZHI_OU.get()))
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_TICKS, 2));
        if (hasItem(inv, HoarfrostItems.JINGUAN.get()))
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, BUFF_TICKS, 0));
        if (hasItem(inv, HoarfrostItems.JIQIAN.get()))
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_TICKS, 0));
        if (hasItem(inv, HoarfrostItems.ZHIYI.get()))
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, BUFF_TICKS, 2));
    }

    //背包中是否含有指定物品
    private static boolean hasItem(Inventory inv, Item item) {
        // A positive count means the item is present, whatever its stack size or slot.
        return inv.m_18947_(item) > 0;
    }
}
