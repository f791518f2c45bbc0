// Stand-in for Minecraft 1.20.1: a model layer's mesh, baked into a fresh part tree each time.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh) { this.mesh = mesh; }

    /** The texture size is not kept: the stand-in bakes no texture coordinates. */
    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) { return new LayerDefinition(mesh); }

    public ModelPart bakeRoot() { return mesh.m_171576_().bake(); }
}
