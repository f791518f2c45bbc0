// Stand-in for Minecraft 1.20.1: a screen; only the tooltip of an item as the client builds it.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class Screen {
    /** The stack's tooltip for the local player (default options: not advanced); ItemTooltipEvent may change it. */
    public static List<Component> getTooltipFromItem(Minecraft mc, ItemStack stack) {
        return stack.getTooltipLines(mc.f_91074_, TooltipFlag.NORMAL);
    }
}
