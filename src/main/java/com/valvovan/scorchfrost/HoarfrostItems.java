/*
 * Registers six items under "scorchfrost": four plain Items, one JiqianItem, and a SwordItem on
 * the diamond tier with 3 as its attack damage modifier and -2.4 as its attack speed modifier.
 * Nothing is registered until register(modBus) hooks ITEMS to the mod event bus. After that, the
 * RegistryObjects can be read by HoarfrostTabs and JiqianHandler.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 基础物品注册表（6 个） */
public final class HoarfrostItems {

    /**
     * This is a separate DeferredRegister from HoarfrostExtraItems.EXTRA_ITEMS in the same
     * namespace, so both must be attached to the mod bus.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "scorchfrost");

    // 凋藕桃腐
    public static final RegistryObject<Item> DIAOOU_TAOFU = ITEMS.register("diaou_taofu",
            () -> new Item(new Item.Properties().m_41487_(1)));

    // 积钱 — 持有时抵挡一次死亡（在 JiqianHandler 处理）
    public static final RegistryObject<Item> JIQIAN = ITEMS.register("jiqian",
            () -> new JiqianItem(new Item.Properties().m_41487_(1)));
    // 折衣
    public static final RegistryObject<Item> ZHIYI = ITEMS.register("zhiyi",
            () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    // 巾冠
    public static final RegistryObject<Item> JINGUAN = ITEMS.register("jinguan",
            () -> new Item(new Item.Properties().m_41487_(1)));

    // 守知欧
    public static final RegistryObject<Item> SHOUZHI_OU = ITEMS.register("shouzhi_ou",
            () -> new Item(new Item.Properties().m_41487_(1)));

    // 九木剑（钻石级基础剑）
    public static final RegistryObject<Item> JIUMU_JIAN = ITEMS.register("jiumu_jian",
            () -> new SwordItem(Tiers.DIAMOND, 3, -2.4F,
                    new Item.Properties().m_41487_(1)));

    /**
     * Must be called during mod construction, before the item registry event fires.
     */
    public static void register(IEventBus modBus) { ITEMS.register(modBus); }
}
