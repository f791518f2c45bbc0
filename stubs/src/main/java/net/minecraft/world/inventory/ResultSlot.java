// Stand-in for Minecraft 1.20.1 and Forge 47: the result slot of a crafting grid. Taking the result fires Forge's
// ItemCraftedEvent and uses up one item of each filled grid slot (no recipe here leaves remainders).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public void m_142406_(Player player, ItemStack stack) {
        m_5845_(stack);
        for (int i = 0; i < craftSlots.getContainerSize(); i++)
            if (!craftSlots.m_8020_(i).m_41619_()) craftSlots.m_7407_(i, 1);
    }

    protected void m_5845_(ItemStack stack) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
    }
}
