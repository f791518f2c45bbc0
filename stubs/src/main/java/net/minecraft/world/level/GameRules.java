// Stand-in for Minecraft 1.20.1: the game rules the mod reads.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/**
 * Only doDaylightCycle exists, stored in a map where an unset key reads as its default.
 */
public class GameRules {
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = f_46140_;

    private final Map<Key<?>, Boolean> booleans = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) { return booleans.getOrDefault(key, key.defaultValue); }
    public boolean getBoolean(Key<BooleanValue> key) { return m_46207_(key); }
    /**
     * Vanilla GameRules has no such setter; a rule changes through its BooleanValue.
     */
    public void set(Key<BooleanValue> key, boolean value) { booleans.put(key, value); }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        @Override public String toString() { return id; }
    }

    public static class BooleanValue {}
}
