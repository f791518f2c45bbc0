// Stand-in for Forge 47: fired on each mod bus once per registry; registrations for other keys are ignored.
package net.minecraftforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final MappedRegistry<?> registry;
    private final String modid;

    public RegisterEvent(MappedRegistry<?> registry, String modid) {
        this.registryKey = registry.key();
        this.registry = registry;
        this.modid = modid;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) ((MappedRegistry<T>) registry).register(name, valueSupplier.get());
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (registryKey.equals(key)) consumer.accept(new RegisterHelper<>() {
            // The bare name gets the mod id this event was posted with as its namespace, where
            // Forge takes the namespace of the active mod loading context.
            @Override public void register(String name, T value) { register(new ResourceLocation(modid, name), value); }
            @Override public void register(ResourceLocation name, T value) { RegisterEvent.this.register(key, name, () -> value); }
        });
    }

    public interface RegisterHelper<T> {
        void register(String name, T value);
        void register(ResourceLocation name, T value);
    }
}
