// Stand-in for Minecraft 1.20.1 (not served by any registry): an NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag m_6426_();
    default Tag copy() { return m_6426_(); }

    String getAsString();

    /** A plain value (number, text, boolean) as a tag of its own type. */
    record Value(byte getId, Object value) implements Tag {
        @Override public Tag m_6426_() { return this; }
        @Override public String getAsString() { return String.valueOf(value); }
    }
}
