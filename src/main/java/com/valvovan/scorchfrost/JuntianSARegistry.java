/*
 * Registers one JuntianSA instance under JuntianSA.ID in SlashBlade's slash-arts registry. This
 * happens when Forge posts the registration event on the mod bus.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * 注册陆龟灵魂联结 (JuntianSA) 到 SlashBlade 的 SlashArts 注册表，
 * 注册名为 {@code scorchfrost:voice_residue_hanshuang}。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class JuntianSARegistry {

    private JuntianSARegistry() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // The callback runs only when the event is for the SlashArts registry key. Events for
        // other registries leave it unused.
        event.register(SlashArts.REGISTRY_KEY, helper ->
                helper.register(JuntianSA.ID, new JuntianSA())
        );
    }
}
