/*
 * Adds a new WanxiangGuixuSA under its ID when the mod-bus RegisterEvent fires for the SlashArts
 * registry. The key argument keeps the lambda from running for any other registry.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WanxiangGuixuSARegistry {

    private WanxiangGuixuSARegistry() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        event.register(SlashArts.REGISTRY_KEY, helper ->
                helper.register(WanxiangGuixuSA.ID, new WanxiangGuixuSA()));
    }
}
