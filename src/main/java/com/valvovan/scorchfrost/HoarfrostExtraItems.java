/*
 * Registers two extra items in the "scorchfrost" namespace through a deferred register, each a
 * DescItem that appends a fixed multi-line text to its tooltip. The RegistryObjects resolve only
 * after register(modBus) attaches EXTRA_ITEMS to the mod event bus. Each item keeps the id it was
 * built with, and descFor maps that id to its text, so an id without a matching text adds nothing
 * to the tooltip.
 */
package com.valvovan.scorchfrost;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 额外的带描述文本的物品（2 个），各自在 Tooltip 中显示按 id 对应的描述。 */
public final class HoarfrostExtraItems {

    /**
     * Uses the same "scorchfrost" namespace as HoarfrostItems.ITEMS, so ids across both registers
     * must stay distinct.
     */
    public static final DeferredRegister<Item> EXTRA_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "scorchfrost");

    private HoarfrostExtraItems() {}

    public static final RegistryObject<Item> JIU_XUESHENG_ZHENG = EXTRA_ITEMS.register("jiu_xuesheng_zheng",
            () -> new DescItem("jiu_xuesheng_zheng"));

    public static final RegistryObject<Item> MUGUANG = EXTRA_ITEMS.register("muguang",
            () -> new DescItem("muguang"));

    /** 描述通用 Item：在 Tooltip 中按 id 输出描述文本。 */
    public static class DescItem extends Item {
        private final String id;
        /**
         * The id is stored per instance and is the only input descFor uses. It has to match the
         * text keys exactly, or the tooltip gets no extra lines.
         */
        public DescItem(String id) { super(new Item.Properties().m_41487_(1)); this.id = id; }

        @Override
        public void m_7373_(ItemStack stack, Level world, List<Component> tip, TooltipFlag flag) {
            // The default tooltip lines come first, and the description is appended after them.
            super.m_7373_(stack, world, tip, flag);
            try {
                String desc = descFor(this.id);
                // An empty or missing text returns before the blank separator line, so items
                // without a text add no extra lines at all.
                if (desc == null || desc.isEmpty()) return;
                // An empty line separates the default tooltip from the description.
                tip.add(Component.m_237113_(""));
                // Each embedded line break becomes its own tooltip line. The "§7" prefix is
                // Minecraft's gray formatting code. For example, the three-part muguang text
                // yields three gray lines after the blank one.
                for (String line : desc.split("\\n"))
                    tip.add(Component.m_237113_("§7" + line));
            } catch (Throwable ignored) {}
        }

        private static String descFor(String id) {
            if ("jiu_xuesheng_zheng".equals(id)) {
                return "莫宁在星炬学院就读时使用的学生证。\n"
                     + "众所周知，星炬学院是全索拉里斯顶尖的人才培养机构。彼时轮椅之上的莫宁，畏惧社交，独来独往，将自己困于小房间里的纸张与理论中。星炬学院的入学邀请让她第一次看到一个可能性——即使无法行动的自己，在某处，也能有自己的价值。\n"
                     + "那里一定有一个更为广阔的世界。";
            }
            if ("muguang".equals(id)) {
                return "“头发总是垂下来的话，小心视力变差哦。”\n"
                     + "因某位前辈的提醒，莫宁难得离开了实验室，去她极少踏足的集市买回这样两枚发卡。小小的发卡造型简单，功能上也只能够把她厚重的刘海堪堪夹起，但看向镜中的自己时，她却感到一种忐忑又陌生的心情——仿佛整片视野，都正期待着一道目光的来临。\n"
                     + "如今，她已经习惯于将那些遮挡视野的过长碎发一刀剪去，但这两枚不再有任何功能的发卡，依然被她别在发丝之间。";
            }
            // An unknown id returns the empty string rather than null, which the tooltip method
            // treats as "no description".
            return "";
        }
    }

    /**
     * Has to run while the mod bus still accepts listeners, before registry events fire, or the
     * two items never exist.
     */
    public static void register(IEventBus modBus) { EXTRA_ITEMS.register(modBus); }
}
