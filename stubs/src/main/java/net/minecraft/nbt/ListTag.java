// Stand-in for Minecraft 1.20.1: an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types; Minecraft throws on a mismatched add.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }

    public int getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override public ListTag m_6426_() {
        ListTag l = new ListTag();
        forEach(t -> l.add(t.m_6426_()));
        return l;
    }
    @Override public ListTag copy() { return m_6426_(); }

    @Override public String getAsString() { return toString(); }
}
