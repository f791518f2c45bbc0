// Stand-in for Minecraft 1.20.1: a set of item slots.
package net.minecraft.world;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack m_8020_(int slot);
    ItemStack m_7407_(int slot, int amount);

    /** countItem: how many of that item the slots hold, whatever their tags. */
    default int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (m_8020_(i).m_41720_() == item) n += m_8020_(i).m_41613_();
        return n;
    }
}
