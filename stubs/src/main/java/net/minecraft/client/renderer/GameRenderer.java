// Stand-in for Minecraft 1.20.1 and Forge 47: one frame from the local player's eyes. The FOV (the option,
// narrowed while dying) goes through Forge's ViewportEvent.ComputeFov, the camera's angles through
// ViewportEvent.ComputeCameraAngles, both as the frame starts; the angles turn the PoseStack (roll, pitch,
// yaw + 180) and every other entity of the client level with a renderer is drawn relative to the camera.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    /** A frame's camera angles (degrees) and field of view, after Forge's listeners. */
    public record View(float yaw, float pitch, float roll, double fov) {}

    private final Minecraft minecraft;
    /** The FOV option (70, the default). */
    public double fovOption = 70;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public double getFov(float partialTicks, boolean useFovSetting) {
        double fov = useFovSetting ? fovOption : 70;
        if (minecraft.f_91074_.isDeadOrDying()) {
            float f = Math.min(minecraft.f_91074_.deathTime + partialTicks, 20F) / 20F;
            fov /= (1 - 500 / (f + 500)) * 2 + 1;
        }
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(this, partialTicks, fov, useFovSetting);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    public View renderLevel(float partialTicks, PoseStack ps, MultiBufferSource buffers) {
        Entity cam = minecraft.f_91074_;
        double fov = getFov(partialTicks, true);
        float yaw = cam.f_19859_ + partialTicks * (cam.m_146908_() - cam.f_19859_);
        float pitch = cam.f_19860_ + partialTicks * (cam.m_146909_() - cam.f_19860_);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, partialTicks, yaw, pitch, 0);
        MinecraftForge.EVENT_BUS.post(angles);
        ps.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        ps.m_252781_(Axis.f_252529_.m_252977_(angles.getPitch()));
        ps.m_252781_(Axis.f_252436_.m_252977_(angles.getYaw() + 180));
        double cx = cam.m_20185_(), cy = cam.m_20186_() + cam.getEyeHeight(), cz = cam.m_20189_();
        for (Entity e : minecraft.f_91073_.allEntities())
            if (e != cam && minecraft.getEntityRenderDispatcher().getRenderer(e) != null)
                minecraft.getEntityRenderDispatcher().render(e, e.m_20185_() - cx, e.m_20186_() - cy, e.m_20189_() - cz,
                        e.m_146908_(), partialTicks, ps, buffers, 0xF000F0);
        return new View(angles.getYaw(), angles.getPitch(), angles.getRoll(), fov);
    }
}
