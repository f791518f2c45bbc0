// Stand-in for Minecraft 1.20.1: makes an entity renderer from the renderers' context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context ctx);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            this.dispatcher = dispatcher;
            this.modelSet = modelSet;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }

        /** A fresh part tree of that layer; an unknown layer throws IllegalArgumentException. */
        public ModelPart m_174023_(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
    }
}
