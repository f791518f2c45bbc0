/*
 * Adds the eight items from both registers to the creative tab keyed scorchfrost:blades, and
 * ignores every other tab. It listens on the mod bus, where Forge posts the tab-building event
 * once per tab.
 */
package com.valvovan.scorchfrost;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 把本模组的 8 个物品加入 scorchfrost:blades 创造模式选项卡。 */
@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HoarfrostTabs {

    @SubscribeEvent
    public static void onBuildTab(BuildCreativeModeTabContentsEvent event) {
        // Gets the tab's resource location from its registry key, so the tab can be matched by
        // namespace and path.
        ResourceLocation tab = event.getTabKey().m_135782_();
        // Both parts of the key must match, otherwise the event belongs to another tab and nothing
        // is added.
        if (!("scorchfrost".equals(tab.m_135827_())
                && "blades".equals(tab.m_135815_()))) return;
        // Items are put in this order, which is the order they appear in the tab.
        add(event, HoarfrostItems.DIAOOU_TAOFU.get());
        add(event, HoarfrostItems.JIQIAN.get());
        add(event, HoarfrostItems.ZHIYI.get());
        add(event, HoarfrostExtraItems.JIU_XUESHENG_ZHENG.get());
        add(event, HoarfrostExtraItems.MUGUANG.get());
        add(event, HoarfrostItems.JINGUAN.get());
        add(event, HoarfrostItems.SHOUZHI_OU.get());
        add(event, HoarfrostItems.JIUMU_JIAN.get());
    }

    private static void add(BuildCreativeModeTabContentsEvent e, Item item) {
        // Guards against a null item so one missing entry does not stop the rest from being added.
        if (item == null) return;
        // Makes each stack visible both in the tab itself and in the creative search tab.
        e.getEntries().put(new ItemStack(item),
                CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }
}
