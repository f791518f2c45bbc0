/*
 * Draws all three friendly NPC types with a single FriendlyNpcModel built from a baked vanilla
 * layer and a 0.5 shadow radius. Only the texture varies, chosen by the entity's concrete class.
 * The body is also lowered after the inherited transform step.
 */
package com.valvovan.scorchfrost.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valvovan.scorchfrost.entity.FriendlyNpcEntity;
import com.valvovan.scorchfrost.entity.HiyukiEntity;
import com.valvovan.scorchfrost.entity.MornyeEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class FriendlyNpcRenderer
        extends LivingEntityRenderer<FriendlyNpcEntity, FriendlyNpcModel> {
    private static final ResourceLocation CARTETHYIA_TEX =
            new ResourceLocation("scorchfrost", "textures/entity/cartethyia.png");

    private static final ResourceLocation HIYUKI_TEX =
            new ResourceLocation("scorchfrost", "textures/entity/hiyuki.png");

    private static final ResourceLocation MORNYE_TEX =
            new ResourceLocation("scorchfrost", "textures/entity/mornye.png");

    public FriendlyNpcRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new FriendlyNpcModel(ctx.m_174023_(ModelLayers.f_171166_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(FriendlyNpcEntity entity) {
        // Hiyuki and Mornye are matched by class, and any other FriendlyNpcEntity, Cartethyia
        // included, falls through to Cartethyia's texture.
        if (entity instanceof HiyukiEntity) {
            return HIYUKI_TEX;
        }
        if (entity instanceof MornyeEntity) {
            return MORNYE_TEX;
        }
        return CARTETHYIA_TEX;
    }

    @Override
    protected void m_7523_(FriendlyNpcEntity entity, PoseStack stack, float ageInTicks,
            float rotationYaw, float partialTicks) {
        super.m_7523_(entity, stack, ageInTicks, rotationYaw, partialTicks);
        // The offset is applied after the parent's step, so it moves 0.65 units down in the frame
        // the parent has already rotated.
        stack.m_85837_(0.0D, -0.65D, 0.0D);
    }
}
