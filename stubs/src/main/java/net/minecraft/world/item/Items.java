// Stand-in for Minecraft 1.20.1: the vanilla items that the stand-in needs.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", "air"), new Item(new Item.Properties()));
}
