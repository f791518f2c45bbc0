package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class ResonanceReleaseSA extends SlashArts {
    /**
     * This ID equals RESONANCE_RELEASE_ID in value, and the two must be kept in step.
     */
    public static final ResourceLocation ID =
            new ResourceLocation("scorchfrost", "resonance_release");

    /**
     * Every combo route (default, just and super) resolves to NONE.
     */
    public ResonanceReleaseSA() {
        super(ResonanceReleaseSA::noneCombo);
        this.setComboStateJust(user -> noneCombo(user));
        this.setComboStateSuper(user -> noneCombo(user));
    }

    private static ResourceLocation noneCombo(LivingEntity user) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity playerIn) {
        // Every art but a Fail (a just one too) on a ServerPlayer starts the effect. Any other case
        // does nothing but still returns NONE.
        if (type != ArtsType.Fail && playerIn instanceof ServerPlayer player) {
            ResonanceReleaseHandler.start(player);
        }
        // 释放后不进入额外连招/硬直
        return ComboStateRegistry.NONE.getId();
    }
}
