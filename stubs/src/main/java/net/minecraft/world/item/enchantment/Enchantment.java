// Stand-in for Minecraft 1.20.1: an enchantment.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    /** The enchantments whose only level is 1: their name shows no level. */
    private static final Set<String> ONE_LEVEL = Set.of("aqua_affinity", "binding_curse", "silk_touch", "flame", "infinity", "channeling",
            "multishot", "mending", "vanishing_curse");

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(this);
        return "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** The tooltip's line: the name, then the level unless the enchantment has only level 1. */
    public Component getFullname(int level) {
        MutableComponent name = Component.m_237115_(getDescriptionId());
        if (level != 1 || !ONE_LEVEL.contains(BuiltInRegistries.ENCHANTMENT.getKey(this).m_135815_()))
            name.append(" ").append(Component.m_237115_("enchantment.level." + level));
        return name;
    }

    @Override public String toString() {
        return String.valueOf(BuiltInRegistries.ENCHANTMENT.getKey(this));
    }
}
