/*
 * Binds entity renderers on the client's mod bus: blistering swords get ScaledSwordRenderer and
 * the frost turtle gets FrostTurtleRenderer. It reads SBAEmbed.BlisteringSwords, so that type must
 * already be registered when this event runs.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.client.renderer.entity.FrostTurtleRenderer;
import com.valvovan.scorchfrost.client.renderer.entity.ScaledSwordRenderer;
import com.valvovan.scorchfrost.entity.FrostTurtleEntity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SBAEmbedClient {
    private SBAEmbedClient() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SBAEmbed.BlisteringSwords, ScaledSwordRenderer::new);
        // FrostTurtleEntity.TYPE may be null; its renderer is then skipped rather than registering
        // against a null type.
        if (FrostTurtleEntity.TYPE != null) {
            event.registerEntityRenderer(FrostTurtleEntity.TYPE, FrostTurtleRenderer::new);
        }
    }
}
