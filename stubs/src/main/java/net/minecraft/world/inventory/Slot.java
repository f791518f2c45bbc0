// Stand-in for Minecraft 1.20.1: a slot of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
    }

    /** The player took the stack out of this slot. */
    public void m_142406_(Player player, ItemStack stack) {}
    public void onTake(Player player, ItemStack stack) { m_142406_(player, stack); }
}
