/*
 * Registers the three friendly NPC entity types on the mod event bus and exposes them through
 * public static fields. onRegister adds each type under the entity_type registry key, built by the
 * shared build helper. onAttributes attaches one attribute set to each type, finding each type by
 * id in the built-in registry. onCommonSetup later fills the static fields with the same lookups.
 * Until that deferred work runs, code reading CARTETHYIA, HIYUKI or MORNYE sees null.
 */
package com.valvovan.scorchfrost.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public class FriendlyNpcRegistry {

    public static final ResourceLocation CARTETHYIA_ID = new ResourceLocation("scorchfrost","cartethyia");
    public static final ResourceLocation HIYUKI_ID     = new ResourceLocation("scorchfrost","hiyuki");
    public static final ResourceLocation MORNYE_ID     = new ResourceLocation("scorchfrost","mornye");

    /**
     * Compared against every RegisterEvent's key so the three types are added only to the entity
     * type registry and only once.
     */
    private static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE_KEY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft","entity_type"));

    public static EntityType<CartethyiaEntity> CARTETHYIA;
    public static EntityType<HiyukiEntity>     HIYUKI;
    public static EntityType<MornyeEntity>     MORNYE;

    /**
     * All three types share this builder configuration: the MISC category, a 0.6 by 1.8 size, the
     * values 10 and 3, and one fixed string. Only the factory differs, and the ResourceLocation
     * passed to register tells the types apart.
     */
    private static <T extends Entity> EntityType<T> build(EntityType.EntityFactory<T> factory) {
        return EntityType.Builder.m_20704_(factory, MobCategory.MISC)
                .m_20699_(0.6f, 1.8f).m_20702_(10).m_20717_(3)
                .m_20712_("scorchfrost:_placeholder_");
    }

    @SuppressWarnings("unchecked")
    private static <T extends LivingEntity> EntityType<T> entity(ResourceLocation id) {
        // Unchecked cast: the lookup returns whatever is registered under id, so the caller's T
        // must match the class built for that id.
        return (EntityType<T>) BuiltInRegistries.f_256780_.m_7745_(id);
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        if (!ENTITY_TYPE_KEY.equals(event.getRegistryKey())) return;
        event.register(ENTITY_TYPE_KEY, CARTETHYIA_ID, () -> build(CartethyiaEntity::new));
        event.register(ENTITY_TYPE_KEY, HIYUKI_ID,     () -> build(HiyukiEntity::new));
        event.register(ENTITY_TYPE_KEY, MORNYE_ID,     () -> build(MornyeEntity::new));
    }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Shared default mob attributes
        AttributeSupplier sup = Mob.m_21552_()
                .m_22265_();
        // One supplier instance, made from the default mob attributes, is shared by all three
        // types.
        event.put(entity(CARTETHYIA_ID), sup);
        event.put(entity(HIYUKI_ID),     sup);
        event.put(entity(MORNYE_ID),     sup);
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Runs as queued setup work, so the fields are filled only after registration has
        // finished.
        event.enqueueWork(() -> {
            CARTETHYIA = entity(CARTETHYIA_ID);
            HIYUKI     = entity(HIYUKI_ID);
            MORNYE     = entity(MORNYE_ID);
        });
    }
}
