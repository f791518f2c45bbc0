// Stand-in for Minecraft 1.20.1: read access to registries' entries.
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderLookup<T> {
    Stream<Holder.Reference<T>> m_214062_();

    interface RegistryLookup<T> extends HolderLookup<T> {}

    interface Provider {}
}
