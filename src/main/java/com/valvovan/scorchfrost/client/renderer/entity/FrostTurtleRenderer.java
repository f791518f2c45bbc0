/*
 * Draws FrostTurtleEntity with the vanilla TurtleModel baked from a vanilla model layer and a 0.4
 * shadow radius.
 */
package com.valvovan.scorchfrost.client.renderer.entity;

import com.valvovan.scorchfrost.entity.FrostTurtleEntity;

import net.minecraft.client.model.TurtleModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FrostTurtleRenderer
        extends MobRenderer<FrostTurtleEntity, TurtleModel<FrostTurtleEntity>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("scorchfrost", "textures/entity/frost_turtle.png");

    public FrostTurtleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new TurtleModel<>(ctx.m_174023_(ModelLayers.f_171260_)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(FrostTurtleEntity entity) {
        // Every instance gets the same texture, regardless of its state.
        return TEXTURE;
    }
}
