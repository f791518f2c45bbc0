/*
 * Slash art that starts the channelled effect. The constructor points the default, just and super
 * combo states at NONE. doArts hands any cast that is not a Fail, made by a server player, to
 * WanxiangGuixuHandler.start.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * 万象归墟 SA, 拔刀术成功 (Success) 与超必 (Super) 均触发。
 */
public class WanxiangGuixuSA extends SlashArts {

    public static final ResourceLocation ID =
            new ResourceLocation("scorchfrost", "wanxiang_guixu");

    public WanxiangGuixuSA() {
        super(WanxiangGuixuSA::noneCombo);
        setComboStateJust(WanxiangGuixuSA::noneCombo);
        setComboStateSuper(WanxiangGuixuSA::noneCombo);
    }

    private static ResourceLocation noneCombo(LivingEntity entity) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity entity) {
        if (type != ArtsType.Fail && entity instanceof ServerPlayer sp) {
            WanxiangGuixuHandler.start(sp);
        }
        return ComboStateRegistry.NONE.getId();
    }
}
