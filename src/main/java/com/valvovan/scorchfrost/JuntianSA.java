package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * 陆龟灵魂联结
 *
 * SA 发动（失败除外）时，为服务端玩家召唤一只陆龟（每人最多 3 只，存活 30 秒）。
 * 后续逻辑由 JuntianHandler 统一处理。不产生任何连招状态。
 */
public class JuntianSA extends SlashArts {

    /**
     * JuntianSARegistry registers the art under this name.
     */
    public static final ResourceLocation ID = new ResourceLocation("scorchfrost", "voice_residue_hanshuang");

    public JuntianSA() {
        // Every combo-state supplier returns NONE, so using this art never enters a combo state.
        super(JuntianSA::noneCombo);
        setComboStateJust(JuntianSA::noneCombo);
        setComboStateSuper(JuntianSA::noneCombo);
    }

    private static ResourceLocation noneCombo(LivingEntity e) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity player) {
        // Every art but a Fail (a just one too) summons, and only for a ServerPlayer. Every type
        // still returns NONE.
        if (type != ArtsType.Fail && player instanceof ServerPlayer sp) {
            JuntianHandler.start(sp);
        }
        return ComboStateRegistry.NONE.getId();
    }
}
