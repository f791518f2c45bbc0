/*
 * Registers ResonanceReleaseSA in SlashBlade's slash-art registry on the mod bus, under the
 * handler's RESONANCE_RELEASE_ID. A blade set to that art then passes the handler's art check, and
 * the art's doArts can start the effect.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ResonanceReleaseRegistry {
    private ResonanceReleaseRegistry() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        event.register(SlashArts.REGISTRY_KEY, helper -> {
            helper.register(ResonanceReleaseHandler.RESONANCE_RELEASE_ID, new ResonanceReleaseSA());
        });
    }
}
