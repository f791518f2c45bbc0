// Stand-in for Minecraft 1.20.1: a fixed-size list with a default element.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;

public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;
    private final E defaultValue;

    private NonNullList(int size, E defaultValue) {
        this.items = new Object[size];
        Arrays.fill(items, defaultValue);
        this.defaultValue = defaultValue;
    }

    /**
     * A null default is accepted here, while Minecraft's withSize rejects it with
     * NullPointerException.
     */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) { return new NonNullList<>(size, defaultValue); }

    @SuppressWarnings("unchecked") @Override public E get(int i) { return (E) items[i]; }
    @Override public E set(int i, E e) {
        if (e == null) throw new NullPointerException();
        E old = get(i);
        items[i] = e;
        return old;
    }
    @Override public int size() { return items.length; }
    @Override public void clear() { Arrays.fill(items, defaultValue); }
}
