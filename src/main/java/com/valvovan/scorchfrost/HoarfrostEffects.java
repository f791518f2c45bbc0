/*
 * Declares the mod's mob effects in a deferred register for the scorchfrost namespace. Four
 * effects are registered; their RegistryObjects resolve only after register(bus) has attached the
 * register to the mod event bus and registration has run. FENGSHI is a second name for the
 * WIND_EROSION entry, not a separate effect.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class HoarfrostEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "scorchfrost");

    public static final RegistryObject<MobEffect> SELFISH_BLESSING =
            EFFECTS.register("selfish_blessing", com.valvovan.scorchfrost.SelfishBlessingEffect::new);

    public static final RegistryObject<MobEffect> WIND_EROSION =
            EFFECTS.register("fengshi", com.valvovan.scorchfrost.WindErosionEffect::new);

    /**
     * Same RegistryObject, so both names resolve to the WindErosionEffect registered as
     * scorchfrost:fengshi.
     */
    public static final RegistryObject<MobEffect> FENGSHI = WIND_EROSION;

    public static final RegistryObject<MobEffect> SHUANGJIAN =
            EFFECTS.register("shuangjian", com.valvovan.scorchfrost.ShuangjianEffect::new);

    public static final RegistryObject<MobEffect> YISHANG =
            EFFECTS.register("yishang", com.valvovan.scorchfrost.YishangEffect::new);

    /**
     * Must be given the mod event bus during mod construction; until then, get() on the entries
     * above has nothing to return.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
