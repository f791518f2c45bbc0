// Stand-in for Forge 47: an insertion-ordered map whose keys (item stacks) are compared by identity.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final List<Map.Entry<K, V>> entries = new ArrayList<>();

    public V put(K key, V value) {
        // Keys match by identity here; Forge's map matches keys through the hashing strategy it is
        // built with.
        for (Map.Entry<K, V> e : entries) if (e.getKey() == key) return e.setValue(value);
        entries.add(new AbstractMap.SimpleEntry<>(key, value));
        return null;
    }

    public V remove(K key) {
        for (Iterator<Map.Entry<K, V>> it = entries.iterator(); it.hasNext(); ) {
            Map.Entry<K, V> e = it.next();
            if (e.getKey() == key) { it.remove(); return e.getValue(); }
        }
        return null;
    }

    public int size() { return entries.size(); }

    @Override public Iterator<Map.Entry<K, V>> iterator() { return entries.iterator(); }
}
