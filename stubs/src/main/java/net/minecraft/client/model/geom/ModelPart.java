// Stand-in for Minecraft 1.20.1: a baked model part with its pose, cubes and named children. Rendering pushes
// the part's pose onto the PoseStack and hands each cube face's transformed vertices to the buffer.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float x, y, z;
    public float f_104203_, f_104204_, f_104205_;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void loadPose(PartPose pose) {
        x = pose.x; y = pose.y; z = pose.z;
        f_104203_ = pose.xRot; f_104204_ = pose.yRot; f_104205_ = pose.zRot;
    }

    public void m_104315_(ModelPart o) {
        xScale = o.xScale; yScale = o.yScale; zScale = o.zScale;
        f_104203_ = o.f_104203_; f_104204_ = o.f_104204_; f_104205_ = o.f_104205_;
        x = o.x; y = o.y; z = o.z;
    }

    /** Moves to the pivot (in 1/16 block), then rotates Z, Y, X and scales. */
    public void translateAndRotate(PoseStack ps) {
        ps.m_252880_(x / 16F, y / 16F, z / 16F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            ps.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (xScale != 1 || yScale != 1 || zScale != 1) ps.m_85841_(xScale, yScale, zScale);
    }

    public void m_104306_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        ps.pushPose();
        translateAndRotate(ps);
        for (Cube c : cubes) c.compile(ps.last(), vc, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(ps, vc, light, overlay, r, g, b, a);
        ps.popPose();
    }

    /** A box in part units, already grown by its deformation. No texture coordinates are kept. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        /** Six faces, four vertices each, placed by the pose, with the face normal turned by it. */
        public void compile(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
            float[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ}, c = new float[3];
            for (int axis = 0; axis < 3; axis++) for (int side = 0; side < 2; side++) {
                Vector3f n = new Vector3f();
                n.setComponent(axis, side * 2 - 1);
                pose.normal().transform(n);
                int u = (axis + 1) % 3, w = (axis + 2) % 3;
                for (int k = 0; k < 4; k++) {
                    c[axis] = side == 0 ? lo[axis] : hi[axis];
                    c[u] = k == 1 || k == 2 ? hi[u] : lo[u];
                    c[w] = k >= 2 ? hi[w] : lo[w];
                    Vector4f p = pose.pose().transform(new Vector4f(c[0] / 16F, c[1] / 16F, c[2] / 16F, 1));
                    vc.vertex(p.x, p.y, p.z, r, g, b, a, 0, 0, overlay, light, n.x, n.y, n.z);
                }
            }
        }
    }
}
