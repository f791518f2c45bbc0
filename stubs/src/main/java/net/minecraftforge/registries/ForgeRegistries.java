// Stand-in for Forge 47: Forge's names for the game's registries (the same MappedRegistry objects).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/**
 * Forge's ForgeRegistries and its Keys name many more registries; this stub holds only these.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<net.minecraft.world.level.block.Block> BLOCKS = BuiltInRegistries.BLOCK;
    public static final IForgeRegistry<net.minecraft.world.item.Item> ITEMS = BuiltInRegistries.ITEM;
    public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = BuiltInRegistries.MOB_EFFECT;
    public static final IForgeRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENTS = BuiltInRegistries.f_256894_;
    public static final IForgeRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_;
    public static final IForgeRegistry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENTS = BuiltInRegistries.ENCHANTMENT;

    public static final class Keys {
        public static final ResourceKey<Registry<net.minecraft.world.entity.EntityType<?>>> ENTITY_TYPES = Registries.f_256780_;
        public static final ResourceKey<Registry<net.minecraft.sounds.SoundEvent>> SOUND_EVENTS = Registries.f_256894_;
    }
}
