// Stand-in for Minecraft 1.20.1: a set of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack m_8020_(int slot);
    ItemStack m_7407_(int slot, int amount);
}
