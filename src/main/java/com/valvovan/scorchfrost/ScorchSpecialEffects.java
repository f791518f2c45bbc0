/*
 * Declares twenty-two slashblade special effects and queues each one for registration under the
 * scorchfrost namespace through a single DeferredRegister. Each entry pairs a lower-case registry
 * name with a nested SpecialEffect subclass whose only behaviour is the integer it passes to the
 * SpecialEffect constructor. The RegistryObject constants stay unresolved until SPECIAL_EFFECT is
 * attached to a mod event bus and the registry event runs, so get() on them must wait until then.
 * Other classes read these constants, as SnowHandler does with BUCHUNCHUN's id and value.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ScorchSpecialEffects {

    /**
     * The private constructor keeps this holder from being instantiated, since every member is
     * static or nested.
     */
    private ScorchSpecialEffects() {}

    /**
     * The register is keyed by SpecialEffect.REGISTRY_KEY with namespace scorchfrost, so each name
     * below becomes an id such as scorchfrost:burst_drive. The constructor references are
     * suppliers and run only when the registry event fires, not when this class loads.
     */
    public static final DeferredRegister<SpecialEffect> SPECIAL_EFFECT =
        DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "scorchfrost");

    /**
     * Field names and registry names must stay unique within this register. Renaming a string
     * changes the id returned by getId(), which SnowHandler passes to hasSpecialEffect for
     * BUCHUNCHUN.
     */
    public static final RegistryObject<SpecialEffect> BURST_DRIVE = SPECIAL_EFFECT.register(
        "burst_drive", BurstDriveSC::new);
    public static final RegistryObject<SpecialEffect> TOKOYOMI = SPECIAL_EFFECT.register(
        "tokoyomi", TokoyomiSC::new);
    public static final RegistryObject<SpecialEffect> YOKYUMI = SPECIAL_EFFECT.register(
        "yokyumi", YokyumiSC::new);
    public static final RegistryObject<SpecialEffect> TWILIGHT = SPECIAL_EFFECT.register(
        "twilight", TwilightSC::new);
    public static final RegistryObject<SpecialEffect> WUCHANGSHI = SPECIAL_EFFECT.register(
        "wuchangshi", WuchangshiSC::new);
    public static final RegistryObject<SpecialEffect> ZAIWUWO = SPECIAL_EFFECT.register(
        "zaiwuwo", ZaiwuwoSC::new);
    /**
     * BUCHUNCHUN is the entry SnowHandler reads, both by id on the blade state and by value in
     * SpecialEffect.isEffective against the player's f_36078_.
     */
    public static final RegistryObject<SpecialEffect> BUCHUNCHUN = SPECIAL_EFFECT.register(
        "buchunchun", BuchunchunSC::new);
    public static final RegistryObject<SpecialEffect> WUNI_GUANMIAN = SPECIAL_EFFECT.register(
        "wuni_guanmian", WuniGuanmianSC::new);
    public static final RegistryObject<SpecialEffect> WUNI_FENGCHAO = SPECIAL_EFFECT.register(
        "wuni_fengchao", WuniFengchaoSC::new);
    public static final RegistryObject<SpecialEffect> WUNI_GAOTA = SPECIAL_EFFECT.register(
        "wuni_gaota", WuniGaotaSC::new);
    public static final RegistryObject<SpecialEffect> WUNI_SHEQI = SPECIAL_EFFECT.register(
        "wuni_sheqi", WuniSheqiSC::new);
    public static final RegistryObject<SpecialEffect> WUNI_XIWANG = SPECIAL_EFFECT.register(
        "wuni_xiwang", WuniXiwangSC::new);
    public static final RegistryObject<SpecialEffect> WUNI_ZIYOU = SPECIAL_EFFECT.register(
        "wuni_ziyou", WuniZiyouSC::new);
    public static final RegistryObject<SpecialEffect> RENQUANJIAN = SPECIAL_EFFECT.register(
        "renquanjian", RenquanjianSC::new);
    public static final RegistryObject<SpecialEffect> JUNQUANJIAN = SPECIAL_EFFECT.register(
        "junquanjian", JunquanjianSC::new);
    public static final RegistryObject<SpecialEffect> SHENQUANJIAN = SPECIAL_EFFECT.register(
        "shenquanjian", ShenquanjianSC::new);
    public static final RegistryObject<SpecialEffect> OPTICAL_ILLUSION = SPECIAL_EFFECT.register(
        "optical_illusion", OpticalIllusionSC::new);
    public static final RegistryObject<SpecialEffect> LUOCHA_HUIZHENG = SPECIAL_EFFECT.register(
        "luocha_huizheng", LuochaHuizhengSC::new);
    public static final RegistryObject<SpecialEffect> XIANGDUI_YUNDONG = SPECIAL_EFFECT.register(
        "xiangdui_yundong", XiangduiYundongSC::new);
    public static final RegistryObject<SpecialEffect> ZHANGFEN_DUOMIAO = SPECIAL_EFFECT.register(
        "zhangfen_duomiao", ZhangfenDuomiaoSC::new);
    public static final RegistryObject<SpecialEffect> QIANGXIE_ZHENCHANG = SPECIAL_EFFECT.register(
        "qiangxie_zhenchang", QiangxieZhenchangSC::new);
    public static final RegistryObject<SpecialEffect> WISH_RONGGUANG = SPECIAL_EFFECT.register(
        "wish_rongguang", WishRongguangSC::new);

    /**
     * Each nested subclass only forwards a fixed integer to SpecialEffect and overrides no method,
     * so that number is the only thing that sets these entries apart.
     */
    public static final class BurstDriveSC extends SpecialEffect {
        public BurstDriveSC() { super(30); }
    }

    public static final class TokoyomiSC extends SpecialEffect {
        public TokoyomiSC() { super(10); }
    }

    public static final class YokyumiSC extends SpecialEffect {
        public YokyumiSC() { super(100); }
    }

    public static final class TwilightSC extends SpecialEffect {
        public TwilightSC() { super(60); }
    }

    public static final class WuchangshiSC extends SpecialEffect {
        public WuchangshiSC() { super(150); }
    }

    public static final class ZaiwuwoSC extends SpecialEffect {
        public ZaiwuwoSC() { super(200); }
    }

    public static final class BuchunchunSC extends SpecialEffect {
        public BuchunchunSC() { super(50); }
    }

    /**
     * The six WUNI classes pass 10, 20, 30, 40, 50 and 60 in declaration order, a step of 10.
     */
    public static final class WuniGuanmianSC extends SpecialEffect {
        public WuniGuanmianSC() { super(10); }
    }

    public static final class WuniFengchaoSC extends SpecialEffect {
        public WuniFengchaoSC() { super(20); }
    }

    public static final class WuniGaotaSC extends SpecialEffect {
        public WuniGaotaSC() { super(30); }
    }

    public static final class WuniSheqiSC extends SpecialEffect {
        public WuniSheqiSC() { super(40); }
    }

    public static final class WuniXiwangSC extends SpecialEffect {
        public WuniXiwangSC() { super(50); }
    }

    public static final class WuniZiyouSC extends SpecialEffect {
        public WuniZiyouSC() { super(60); }
    }

    /**
     * RENQUANJIAN, JUNQUANJIAN and SHENQUANJIAN pass 100, 150 and 200, the same three values as
     * YOKYUMI, WUCHANGSHI and ZAIWUWO.
     */
    public static final class RenquanjianSC extends SpecialEffect {
        public RenquanjianSC() { super(100); }
    }

    public static final class JunquanjianSC extends SpecialEffect {
        public JunquanjianSC() { super(150); }
    }

    public static final class ShenquanjianSC extends SpecialEffect {
        public ShenquanjianSC() { super(200); }
    }

    public static final class OpticalIllusionSC extends SpecialEffect {
        public OpticalIllusionSC() { super(50); }
    }

    public static final class LuochaHuizhengSC extends SpecialEffect {
        public LuochaHuizhengSC() { super(20); }
    }

    public static final class XiangduiYundongSC extends SpecialEffect {
        public XiangduiYundongSC() { super(40); }
    }

    public static final class ZhangfenDuomiaoSC extends SpecialEffect {
        public ZhangfenDuomiaoSC() { super(60); }
    }

    public static final class QiangxieZhenchangSC extends SpecialEffect {
        public QiangxieZhenchangSC() { super(80); }
    }

    /**
     * WishRongguangSC passes 0, the smallest value in this class; the largest is 200.
     */
    public static final class WishRongguangSC extends SpecialEffect {
        public WishRongguangSC() { super(0); }
    }
}
