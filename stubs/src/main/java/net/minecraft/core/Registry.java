// Stand-in for Minecraft 1.20.1: a registry (MappedRegistry is the one implementation).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    T m_7745_(ResourceLocation name);
    default T get(ResourceLocation name) { return m_7745_(name); }

    Holder<T> m_263177_(T value);
}
