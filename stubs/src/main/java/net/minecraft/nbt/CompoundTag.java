// Stand-in for Minecraft 1.20.1: an NBT compound.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public Tag put(String key, Tag value) { return m_128365_(key, value); }
    public Tag get(String key) { return tags.get(key); }

    public void m_128359_(String key, String value) { tags.put(key, new Value(TAG_STRING, value)); }
    public void putString(String key, String value) { m_128359_(key, value); }
    public void m_128379_(String key, boolean value) { tags.put(key, new Value((byte) 1, value ? (byte) 1 : (byte) 0)); }
    public void putBoolean(String key, boolean value) { m_128379_(key, value); }
    public void m_128405_(String key, int value) { tags.put(key, new Value(TAG_INT, value)); }
    public void putInt(String key, int value) { m_128405_(key, value); }
    public void putLong(String key, long value) { tags.put(key, new Value((byte) 4, value)); }
    public void putFloat(String key, float value) { tags.put(key, new Value((byte) 5, value)); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }

    /** 99 matches any number, as in the game. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || (type == 99 && t.getId() >= 1 && t.getId() <= 6);
    }
    public boolean contains(String key, int type) { return m_128425_(key, type); }

    private Number number(String key) { return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0; }

    public int m_128451_(String key) { return number(key).intValue(); }
    public int getInt(String key) { return m_128451_(key); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof Value v && v.getId() == TAG_STRING ? (String) v.value() : ""; }
    public String getString(String key) { return m_128461_(key); }
    /**
     * Reads text under the key with "$uuid" appended, not Minecraft's int-array tag under the key
     * itself; a missing entry makes UUID.fromString throw IllegalArgumentException.
     */
    public UUID getUUID(String key) { return UUID.fromString(getString(key + "$uuid")); }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag getCompound(String key) { return m_128469_(key); }
    public ListTag m_128437_(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }
    public ListTag getList(String key, int elementType) { return m_128437_(key, elementType); }

    public void m_128473_(String key) { tags.remove(key); }
    public void remove(String key) { m_128473_(key); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public boolean isEmpty() { return m_128456_(); }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }
    @Override public CompoundTag copy() { return m_6426_(); }

    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> tags.put(k, v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine ? mine.merge(c) : v.m_6426_()));
        return this;
    }

    /**
     * Gives Java's map text of the entries, not Minecraft's SNBT form.
     */
    @Override public String getAsString() { return tags.toString(); }
    @Override public String toString() { return getAsString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
