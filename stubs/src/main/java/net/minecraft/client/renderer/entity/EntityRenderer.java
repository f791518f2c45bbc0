// Stand-in for Minecraft 1.20.1: renders one kind of entity with a PoseStack into a MultiBufferSource.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context ctx) { entityRenderDispatcher = ctx.getEntityRenderDispatcher(); }

    public abstract ResourceLocation m_5478_(T entity);

    /** The base draws nothing (vanilla draws only the name tag here). */
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
