// Stand-in for Minecraft 1.20.1 (Blaze3D): where a model's vertices go. Nothing is drawn: whoever supplies the
// buffer receives each finished vertex (position already transformed by the pose).
package com.mojang.blaze3d.vertex;

@FunctionalInterface
public interface VertexConsumer {
    void vertex(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                int overlay, int light, float normalX, float normalY, float normalZ);
}
