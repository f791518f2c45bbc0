/*
 * On the client only, registers a FriendlyNpcRenderer on the mod event bus for each of the three
 * friendly NPC entity types. Each type is fetched from the registry by the id that
 * FriendlyNpcRegistry holds for it.
 */
package com.valvovan.scorchfrost.client;

import com.valvovan.scorchfrost.entity.FriendlyNpcRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers client-only hooks for friendly NPCs.
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class FriendlyNpcClient {

    private FriendlyNpcClient() {}

    /**
     * Raw casts are needed because the lookup returns EntityType<?>, which can't match the
     * factory's generic entity type. Each registration gets its own factory, so every type builds
     * its own renderer from the supplied context.
     */
    @SubscribeEvent
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) get(FriendlyNpcRegistry.CARTETHYIA_ID),
                context -> new FriendlyNpcRenderer(context));

        event.registerEntityRenderer((EntityType) get(FriendlyNpcRegistry.HIYUKI_ID),
                context -> new FriendlyNpcRenderer(context));

        event.registerEntityRenderer((EntityType) get(FriendlyNpcRegistry.MORNYE_ID),
                context -> new FriendlyNpcRenderer(context));

    }

    /**
     * Resolves a registered entity type from its resource id; all three registrations above go
     * through here.
     */
    private static EntityType<?> get(ResourceLocation id) {
        return BuiltInRegistries.f_256780_.m_7745_(id);
    }
}
