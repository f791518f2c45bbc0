// Stand-in for Minecraft 1.20.1: the client's model layer definitions (vanilla's that the mod uses, plus the
// layers registered through Forge's RegisterLayerDefinitions), baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.TurtleModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.event.EntityRenderersEvent;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.f_171166_, LayerDefinition.m_171565_(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        roots.put(ModelLayers.f_171260_, TurtleModel.createBodyLayer());
        EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.forEach((k, v) -> roots.put(k, v.get()));
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition d = roots.get(layer);
        if (d == null) throw new IllegalArgumentException("No model for layer " + layer);
        return d.bakeRoot();
    }
}
