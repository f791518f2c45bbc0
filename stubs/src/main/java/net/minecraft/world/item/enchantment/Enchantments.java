// Stand-in for Minecraft 1.20.1: the vanilla enchantments, under their 1.20.1 ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike vanilla, no enchantment is a field here; each is only registered, so code finds it
 * through the registry.
 */
public class Enchantments {
    static {
        for (String id : new String[]{"protection", "fire_protection", "feather_falling", "blast_protection", "projectile_protection",
                "respiration", "aqua_affinity", "thorns", "depth_strider", "frost_walker", "binding_curse", "soul_speed", "swift_sneak",
                "sharpness", "smite", "bane_of_arthropods", "knockback", "fire_aspect", "looting", "sweeping", "efficiency", "silk_touch",
                "unbreaking", "fortune", "power", "punch", "flame", "infinity", "luck_of_the_sea", "lure", "loyalty", "impaling",
                "riptide", "channeling", "multishot", "quick_charge", "piercing", "mending", "vanishing_curse"})
            BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation("minecraft", id), id.equals("frost_walker") ? new FrostWalkerEnchantment() : new Enchantment());
    }
}
