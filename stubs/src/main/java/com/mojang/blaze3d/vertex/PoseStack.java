// Stand-in for Minecraft 1.20.1 (Blaze3D): a stack of poses (position matrix and normal matrix) that
// renderers push, transform and pop.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /** One pose: the matrix that places vertices and the one that turns normals. */
    public record Pose(Matrix4f pose, Matrix3f normal) {}

    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() { poseStack.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }
    public void m_252880_(float x, float y, float z) { last().pose().translate(x, y, z); }
    public void translate(float x, float y, float z) { m_252880_(x, y, z); }

    /** Scales the pose; normals are scaled inversely (and renormalised), flipped for a uniform negative scale. */
    public void m_85841_(float x, float y, float z) {
        Pose p = last();
        p.pose().scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) p.normal().scale(-1);
            return;
        }
        float f = 1 / x, g = 1 / y, h = 1 / z, i = (float) (1 / Math.cbrt(f * g * h));
        p.normal().scale(i * f, i * g, i * h);
    }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }

    public void m_252781_(Quaternionf rotation) {
        Pose p = last();
        p.pose().rotate(rotation);
        p.normal().rotate(rotation);
    }

    public void pushPose() {
        Pose p = last();
        poseStack.addLast(new Pose(new Matrix4f(p.pose()), new Matrix3f(p.normal())));
    }

    public void popPose() { poseStack.removeLast(); }

    public Pose last() { return poseStack.getLast(); }

    /** True when only the base pose is left (every push was popped). */
    public boolean clear() { return poseStack.size() == 1; }
}
