// Stand-in for Minecraft 1.20.1: the vanilla model layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /** PLAYER_SLIM */
    public static final ModelLayerLocation f_171166_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "main");
    /** TURTLE */
    public static final ModelLayerLocation f_171260_ = new ModelLayerLocation(new ResourceLocation("minecraft", "turtle"), "main");
}
