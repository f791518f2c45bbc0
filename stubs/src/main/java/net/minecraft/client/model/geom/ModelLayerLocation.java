// Stand-in for Minecraft 1.20.1: the name of a model layer (model id and layer, e.g. minecraft:turtle#main).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override public String toString() { return model + "#" + layer; }
}
