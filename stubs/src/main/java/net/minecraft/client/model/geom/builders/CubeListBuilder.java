// Stand-in for Minecraft 1.20.1: the cubes of a model part being defined.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    final List<ModelPart.Cube> cubes = new ArrayList<>();

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /** The texture offset of the following boxes: not kept, as the stand-in bakes no texture coordinates. */
    public CubeListBuilder m_171514_(int u, int v) { return this; }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation g) {
        cubes.add(new ModelPart.Cube(x - g.growX, y - g.growY, z - g.growZ, x + w + g.growX, y + h + g.growY, z + d + g.growZ));
        return this;
    }
}
