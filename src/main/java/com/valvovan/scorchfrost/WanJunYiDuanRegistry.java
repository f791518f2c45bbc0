/*
 * Registers the WanJunYiDuan art. On the mod bus, RegisterEvent fires once per registry, and the
 * key passed to register makes the lambda run only for the SlashArts registry.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WanJunYiDuanRegistry {

    private WanJunYiDuanRegistry() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        event.register(SlashArts.REGISTRY_KEY, helper ->
                helper.register(WanJunYiDuanHandler.WANJUN_YIDUAN_ID, new WanJunYiDuanSA()));
    }
}
