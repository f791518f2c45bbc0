// Stand-in for Minecraft 1.20.1: the vanilla sounds that the mod plays, under their 1.20.1 ids.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these four of Minecraft's sound events are here.
 */
public class SoundEvents {
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    public static final SoundEvent f_11757_ = register("item.chorus_fruit.teleport");
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");

    private static SoundEvent register(String id) {
        ResourceLocation loc = new ResourceLocation("minecraft", id);
        return BuiltInRegistries.f_256894_.register(loc, SoundEvent.m_262824_(loc));
    }
}
