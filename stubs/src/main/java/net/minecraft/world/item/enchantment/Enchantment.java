// Stand-in for Minecraft 1.20.1: an enchantment.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    @Override public String toString() {
        return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ENCHANTMENT.getKey(this));
    }
}
