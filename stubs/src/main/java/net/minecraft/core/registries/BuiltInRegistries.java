// Stand-in for Minecraft 1.20.1: the game's registries, one MappedRegistry per key, made on first use for
// keys (such as a library's) that the game does not define. The vanilla entries are filled by Bootstrap.
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> ALL = new LinkedHashMap<>();

    public static final MappedRegistry<net.minecraft.world.level.block.Block> BLOCK = make(Registries.BLOCK, "air");
    public static final MappedRegistry<net.minecraft.world.item.Item> ITEM = make(Registries.ITEM, "air");
    public static final MappedRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
    public static final MappedRegistry<net.minecraft.sounds.SoundEvent> f_256894_ = make(Registries.f_256894_, null);
    public static final MappedRegistry<net.minecraft.world.entity.EntityType<?>> f_256780_ = make(Registries.f_256780_, "pig");
    public static final MappedRegistry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT, null);
    public static final MappedRegistry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, null);
    public static final MappedRegistry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE, null);
    public static final MappedRegistry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.f_279569_, null);

    static { net.minecraft.server.Bootstrap.m_135870_(); }

    private static <T> MappedRegistry<T> make(ResourceKey<? extends Registry<T>> key, String defaultId) {
        MappedRegistry<T> r = new MappedRegistry<>(key, defaultId == null ? null : new ResourceLocation("minecraft", defaultId));
        ALL.put(key, r);
        return r;
    }

    /** The registry under this key, made empty on first use for a key the game does not define. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<?> r = ALL.get(key);
        return r != null ? (MappedRegistry<T>) r : make(key, null);
    }

    /** Read access to every registry, as creative tabs are handed it. */
    public static HolderLookup.Provider lookup() { return new HolderLookup.Provider() {}; }

    public static synchronized Collection<MappedRegistry<?>> all() { return new java.util.ArrayList<>(ALL.values()); }
}
