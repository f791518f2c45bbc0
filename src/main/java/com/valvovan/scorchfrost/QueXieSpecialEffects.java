/*
 * Registers four slash-blade special effects under the scorchfrost namespace during the mod-bus
 * RegisterEvent. Each effect is built with its unlock level from the constants below.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * 缺邪专属 4 个特效，通过 Slashblade 的 SpecialEffect 注册表注册，
 * 每个特效带一个解锁等级。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class QueXieSpecialEffects {

    private QueXieSpecialEffects() {}

    // —— 特效 ID（均在 scorchfrost 命名空间下）——
    public static final String HUA_XIAN_WEI_JIAN = "hua_xian_wei_jian";        // scorchfrost:hua_xian_wei_jian
    public static final String JIAN_GUANG_HU_TI = "jian_guang_hu_ti";              // scorchfrost:jian_guang_hu_ti
    public static final String YU_JIAN_FEI_XING = "yu_jian_fei_xing";// scorchfrost:yu_jian_fei_xing
    public static final String XIAN_JIAN_PO_WAN_FA = "xian_jian_po_wan_fa";      // scorchfrost:xian_jian_po_wan_fa

    // —— 解锁等级 ——
    public static final int LV_HUA_XIAN = 30;
    /**
     * Unlock levels step by 30 (30, 60, 90, 120), one per effect in the order the ids are
     * declared.
     */
    public static final int LV_JIAN_GUANG = 60;

    public static final int LV_YU_JIAN = 90;
    public static final int LV_XIAN_JIAN = 120;

    /**
     * RegisterEvent fires once for each registry. Calling register with SpecialEffect.REGISTRY_KEY
     * runs the lambda only for that registry, so the four effects are added exactly once.
     */
    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // 注册特效，参数为解锁等级
        event.register(SpecialEffect.REGISTRY_KEY, helper -> {
            helper.register(new ResourceLocation("scorchfrost", HUA_XIAN_WEI_JIAN), new SpecialEffect(LV_HUA_XIAN));
            helper.register(new ResourceLocation("scorchfrost", JIAN_GUANG_HU_TI), new SpecialEffect(LV_JIAN_GUANG));
            helper.register(new ResourceLocation("scorchfrost", YU_JIAN_FEI_XING), new SpecialEffect(LV_YU_JIAN));
            helper.register(new ResourceLocation("scorchfrost", XIAN_JIAN_PO_WAN_FA), new SpecialEffect(LV_XIAN_JIAN));
        });
    }

}
