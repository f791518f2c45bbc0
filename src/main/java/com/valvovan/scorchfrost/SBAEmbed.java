/*
 * Registers the blistering swords entity type while the mod-bus RegisterEvent is handled and
 * publishes it in the static BlisteringSwords field, which renderer binding and sword spawning
 * read later. The field stays null until the entity-type registration callback runs.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SBAEmbed {
    private SBAEmbed() {}

    /**
     * Public and mutable; null before registration, so readers must run after RegisterEvent.
     */
    public static EntityType<BlisteringSwordsEntity> BlisteringSwords;

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // register(key, consumer) runs the callback only for the entity-type registry pass, not
        // for every registry.
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> {
            // A 0.9 by 0.9 box, tracking range 32, updates every 3 ticks, with a custom client
            // factory for client-side creation.
            EntityType<BlisteringSwordsEntity> type = EntityType.Builder
                    .<BlisteringSwordsEntity>m_20704_(BlisteringSwordsEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 0.9f)
                    .setTrackingRange(32)
                    .setUpdateInterval(3)
                    .setCustomClientFactory(BlisteringSwordsEntity::createInstance)
                    .m_20712_("scorchfrost:blistering_swords");
            // Assigned before helper.register, so the field is set as soon as the type is built.
            BlisteringSwords = type;
            helper.register(new ResourceLocation("scorchfrost", "blistering_swords"), type);
        });
    }
}
