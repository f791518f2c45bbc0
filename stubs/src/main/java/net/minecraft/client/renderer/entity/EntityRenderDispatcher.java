// Stand-in for Minecraft 1.20.1: the client's entity renderers, and drawing an entity at a camera-relative
// position (no shadows, fire or hitboxes).
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final EntityModelSet entityModels;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    public EntityRenderDispatcher(EntityModelSet entityModels) { this.entityModels = entityModels; }

    /** Makes every registered renderer, as the client does when it loads its resources after mod loading. */
    public void onResourceManagerReload() {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, entityModels));
    }

    /** The renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTicks,
                                          PoseStack ps, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> r = getRenderer(entity);
        ps.pushPose();
        ps.m_85837_(x, y, z);
        r.m_7392_(entity, yaw, partialTicks, ps, buffers, light);
        ps.popPose();
    }
}
