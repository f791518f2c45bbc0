// Stand-in for Minecraft 1.20.1 and Forge 47: the one registry implementation, both the vanilla Registry
// and Forge's IForgeRegistry view. A defaulted registry answers its default entry for an unknown id.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public ResourceKey<Registry<T>> getRegistryKey() { @SuppressWarnings("unchecked") ResourceKey<Registry<T>> k = (ResourceKey<Registry<T>>) key; return k; }

    @Override public T m_7745_(ResourceLocation name) {
        T v = name == null ? null : byId.get(name);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    @Override public T getValue(ResourceLocation name) { return m_7745_(name); }
    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null || defaultKey == null ? id : defaultKey;
    }
    @Override public boolean containsKey(ResourceLocation name) { return byId.containsKey(name); }
    @Override public Collection<T> getValues() { return byId.values(); }
    @Override public Set<ResourceLocation> getKeys() { return byId.keySet(); }

    /**
     * An unregistered value throws here, whereas Minecraft wraps it as a direct holder; each call
     * also makes a new Reference rather than returning one the registry keeps.
     */
    @Override public Holder<T> m_263177_(T value) {
        ResourceLocation id = byValue.get(value);
        if (id == null) throw new IllegalStateException("Unregistered value " + value + " in " + key.location());
        return new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
    }

    @Override public Stream<Holder.Reference<T>> m_214062_() {
        return byId.entrySet().stream().map(e -> new Holder.Reference<>(ResourceKey.m_135785_(key, e.getKey()), e.getValue()));
    }
}
