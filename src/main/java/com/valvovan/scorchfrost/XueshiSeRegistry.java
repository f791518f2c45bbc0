/*
 * Deferred register of the five SpecialEffect entries under the scorchfrost namespace, each built
 * with a number from 10 to 50. XueshiSeHandlers reads them through getId() for hasSpecialEffect
 * and SpecialEffect.isEffective. The RegistryObject values resolve only once XUESHI_SE has been
 * registered on a mod event bus, which printBladeInfo reports through isPresent.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 血誓盟约专属 SpecialEffect 注册表。
 * 5 个 SE（等级 10/20/30/40/50）：
 * - kewu_caifeng
 * - kuanglan_weijin
 * - liufeng_huixiang
 * - wuyin_zhifeng
 * - piaomiao_wuxiang
 */
public final class XueshiSeRegistry {

    public static final DeferredRegister<SpecialEffect> XUESHI_SE =
            DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "scorchfrost");

    public static final RegistryObject<SpecialEffect> KEWU_CAIFENG =
            XUESHI_SE.register("kewu_caifeng", () -> new SpecialEffect(10));

    public static final RegistryObject<SpecialEffect> KUANGLAN_WEIJIN =
            XUESHI_SE.register("kuanglan_weijin", () -> new SpecialEffect(20));

    public static final RegistryObject<SpecialEffect> LIUFENG_HUIXIANG =
            XUESHI_SE.register("liufeng_huixiang", () -> new SpecialEffect(30));

    public static final RegistryObject<SpecialEffect> WUYIN_ZHIFENG =
            XUESHI_SE.register("wuyin_zhifeng", () -> new SpecialEffect(40));

    public static final RegistryObject<SpecialEffect> PIAOMIAO_WUXIANG =
            XUESHI_SE.register("piaomiao_wuxiang", () -> new SpecialEffect(50));

    private XueshiSeRegistry() {}
}
