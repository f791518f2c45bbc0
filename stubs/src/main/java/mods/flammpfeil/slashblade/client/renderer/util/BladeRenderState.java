// Stand-in for SlashBlade: the shared colour of blade rendering and the draw of a model part with it.
package mods.flammpfeil.slashblade.client.renderer.util;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BladeRenderState {
    private static int col = 0xFFFFFFFF;

    /** The colour (ARGB) of the next draws; with alpha its own alpha is kept, else the colour is opaque. */
    public static void setCol(int rgb, boolean alpha) { col = alpha ? rgb : rgb | 0xFF000000; }

    /** Draws the model's group named target, full-bright (luminous), in the colour, with the texture's blend type. */
    public static void renderOverridedLuminous(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture,
                                               PoseStack ps, MultiBufferSource buffer, int light) {
        model.tessellateOnly(buffer.getBuffer(new RenderType("slashblade_blend_luminous", texture)), ps.last(), col, 0xF000F0, target);
    }
}
