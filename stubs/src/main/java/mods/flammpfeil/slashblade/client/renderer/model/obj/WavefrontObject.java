// Stand-in for SlashBlade: a Wavefront .obj model read from assets/<namespace>/<path> on the class path:
// its vertices, texture coordinates and faces by group (o/g). A missing file gives an empty model.
package mods.flammpfeil.slashblade.client.renderer.model.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import org.joml.Vector4f;

public class WavefrontObject {
    /** Each group's faces; a face is its corners as {x, y, z, u, v}. */
    public final Map<String, List<List<float[]>>> groups = new LinkedHashMap<>();

    public WavefrontObject(ResourceLocation loc) {
        String text = ModLoader.readResource("assets/" + loc.m_135827_() + "/" + loc.m_135815_());
        if (text == null) return;
        List<float[]> v = new ArrayList<>(), vt = new ArrayList<>();
        List<List<float[]>> group = groups.computeIfAbsent("default", k -> new ArrayList<>());
        for (String line : text.split("\\R")) {
            String[] t = line.trim().split("\\s+");
            switch (t[0]) {
                case "v" -> v.add(new float[] {Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])});
                case "vt" -> vt.add(new float[] {Float.parseFloat(t[1]), t.length > 2 ? Float.parseFloat(t[2]) : 0});
                case "o", "g" -> group = groups.computeIfAbsent(t.length > 1 ? t[1] : "default", k -> new ArrayList<>());
                case "f" -> {
                    List<float[]> face = new ArrayList<>();
                    for (int i = 1; i < t.length; i++) {
                        String[] idx = t[i].split("/");
                        float[] p = v.get(Integer.parseInt(idx[0]) - 1);
                        float[] uv = idx.length > 1 && !idx[1].isEmpty() ? vt.get(Integer.parseInt(idx[1]) - 1) : new float[2];
                        face.add(new float[] {p[0], p[1], p[2], uv[0], uv[1]});
                    }
                    group.add(face);
                }
                default -> { }
            }
        }
    }

    /** Hands the faces of the named groups to the buffer, placed by the pose, in the colour (ARGB) and light. */
    public void tessellateOnly(VertexConsumer vc, PoseStack.Pose pose, int argb, int light, String... names) {
        float a = (argb >>> 24) / 255F, r = (argb >> 16 & 255) / 255F, g = (argb >> 8 & 255) / 255F, b = (argb & 255) / 255F;
        for (String name : names)
            for (List<float[]> face : groups.getOrDefault(name, List.of()))
                for (float[] c : face) {
                    Vector4f p = pose.pose().transform(new Vector4f(c[0], c[1], c[2], 1));
                    vc.vertex(p.x, p.y, p.z, r, g, b, a, c[3], c[4], 0, light, 0, 1, 0);
                }
    }
}
