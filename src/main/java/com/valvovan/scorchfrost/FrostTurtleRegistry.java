/*
 * On the mod bus, builds the frost_turtle EntityType during entity-type registration, stores it in
 * FrostTurtleEntity.TYPE and registers it under that name. When attributes are created, it
 * attaches the attributes built from FrostTurtleEntity.createAttributes() to that type. The
 * attribute step depends on registration having filled TYPE first; if TYPE is still null, it does
 * nothing.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.entity.FrostTurtleEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Registers the FrostTurtle EntityType in the Forge registry
 * and supplies its attributes.
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FrostTurtleRegistry {

    private FrostTurtleRegistry() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // The callback runs only for the entity-type registry, not for the other registries this
        // event is fired for.
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> {
            // Using the raw type, with its warnings suppressed, lets the builder take the
            // constructor reference without stating generic arguments.
            @SuppressWarnings({"unchecked", "rawtypes"})
            EntityType entityType = EntityType.Builder.m_20704_(
                    FrostTurtleEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.2f, 0.6f)
                    .m_20702_(10)
                    .m_20712_("frost_turtle");

            // TYPE is set before registering, so other code can reach the type through
            // FrostTurtleEntity.
            FrostTurtleEntity.TYPE = entityType;
            helper.register("frost_turtle", entityType);
        });
    }

    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        if (FrostTurtleEntity.TYPE != null) {
            event.put(FrostTurtleEntity.TYPE, FrostTurtleEntity.createAttributes().m_22265_());
        }
    }
}
