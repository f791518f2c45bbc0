// Stand-in for Minecraft 1.20.1: a player's inventory, its main slots first, then armour, then the off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory implements net.minecraft.world.Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int selected;
    public final Player player;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) { this.player = player; }

    public int getContainerSize() { return 41; }

    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot < l.size()) return l.get(slot);
            slot -= l.size();
        }
        return ItemStack.f_41583_;
    }
    public ItemStack getItem(int slot) { return m_8020_(slot); }

    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot < l.size()) { l.set(slot, stack); return; }
            slot -= l.size();
        }
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack out = s.split(amount);
        if (s.m_41619_()) setItem(slot, ItemStack.f_41583_);
        return out;
    }

    public int getFreeSlot() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public ItemStack getSelected() { return f_35974_.get(selected); }

    /** Puts the stack into the first empty main slot; false when full. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.copy());
                stack.setCount(0);
                return true;
            }
        }
        return false;
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }

    /** Each stack's item ticks (Item.inventoryTick), its slot index within its compartment as in the game. */
    public void tick() {
        for (NonNullList<ItemStack> l : compartments)
            for (int i = 0; i < l.size(); i++)
                if (!l.get(i).m_41619_()) l.get(i).m_41720_().m_6883_(l.get(i), player.m_9236_(), player, i, selected == i);
    }

    /** True if a stack of the same item and tag is anywhere in the inventory. */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments)
            for (ItemStack s : l)
                if (!s.m_41619_() && ItemStack.isSameItemSameTags(s, stack)) return true;
        return false;
    }
    public boolean contains(ItemStack stack) { return m_36063_(stack); }
}
