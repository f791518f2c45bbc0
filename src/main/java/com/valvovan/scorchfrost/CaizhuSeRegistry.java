package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;

/**
 * The caizhu blade's SpecialEffect register, handed to the mod bus by ScorchFrostMod.
 */
public final class CaizhuSeRegistry {

    public static final DeferredRegister<SpecialEffect> CAIZHU_SE =
            DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "scorchfrost");

    private CaizhuSeRegistry() {}
}
