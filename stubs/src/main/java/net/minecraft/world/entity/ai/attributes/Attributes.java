// Stand-in for Minecraft 1.20.1: the vanilla attributes that the mod and the host use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute MAX_HEALTH = f_22276_;
    public static final Attribute FOLLOW_RANGE = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = f_22279_;
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute ATTACK_DAMAGE = f_22281_;
    public static final Attribute ATTACK_SPEED = register("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute ARMOR = register("generic.armor", 0.0, 0.0, 30.0);

    /**
     * Ranges match the game, which also marks max health, speed, attack speed and armor syncable;
     * nothing here does.
     */
    private static Attribute register(String id, double def, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.register(new ResourceLocation("minecraft", id), new Attribute("attribute.name." + id, def, min, max));
    }
}
