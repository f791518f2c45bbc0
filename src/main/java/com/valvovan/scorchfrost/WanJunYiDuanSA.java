package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * 万钧一端 SA。
 * 拔刀术成功 (Success) 与超必 (Super) 均触发。
 */
public class WanJunYiDuanSA extends SlashArts {

    public static final ResourceLocation ID =
            new ResourceLocation("scorchfrost", "wanjun_yiduan");

    /**
     * Every combo state resolves to NONE, so the art never leads into a follow-up combo.
     */
    public WanJunYiDuanSA() {
        super(WanJunYiDuanSA::noneCombo);
        setComboStateJust(WanJunYiDuanSA::noneCombo);
        setComboStateSuper(WanJunYiDuanSA::noneCombo);
    }

    private static ResourceLocation noneCombo(LivingEntity entity) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity entity) {
        // A failed art, and entities that are not server players, do nothing. NONE is returned
        // either way.
        if (type != ArtsType.Fail && entity instanceof ServerPlayer sp) {
            WanJunYiDuanHandler.execute(sp);
        }
        return ComboStateRegistry.NONE.getId();
    }
}
