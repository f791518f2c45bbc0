/*
 * Draws summoned sword entities as a blade model, oriented from the sword's own yaw, pitch and
 * roll, or from the entity it has struck. The size is a base factor multiplied by a per-entity
 * scale, which only BlisteringSwordsEntity supplies. Colour is set, then the "ss" part of the
 * sword's model is drawn with luminous rendering. All transforms run inside a matrix pushed for
 * this call.
 */
package com.valvovan.scorchfrost.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer for summoned sword entities with per-entity scaling.
 */
@OnlyIn(Dist.CLIENT)
public class ScaledSwordRenderer<T extends EntityAbstractSummonedSword>
        extends EntityRenderer<T> {

    private static final float SCALE_MULTIPLIER = 2.0F;

    public ScaledSwordRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return entity.getTextureLoc();
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks,
                       PoseStack matrixStack, MultiBufferSource buffer, int packedLight) {
        // The try-with-resources scope ties the pushed matrix to this block, so the rotations and
        // scale below stay within this sword's draw.
        try (MSAutoCloser autoCloser = MSAutoCloser.pushMatrix(matrixStack)) {

            // ---------- Orientation ----------
            Entity hit = entity.getHitEntity();
            // While a hit entity exists, the heading comes from that entity's yaw, interpolated
            // between its previous and current value by partialTicks, plus the sword's offset yaw.
            // The rotation uses a different axis than the free-flight branch.
            boolean hasRecognizedHit = hit != null;

            if (hasRecognizedHit) {
                matrixStack.m_252781_(Axis.f_252392_.m_252977_(
                        Mth.m_14189_(partialTicks, hit.f_19859_, hit.m_146908_()) - 90.0F));
                matrixStack.m_252781_(Axis.f_252392_.m_252977_(entity.getOffsetYaw()));
            } else {
                matrixStack.m_252781_(Axis.f_252436_.m_252977_(
                        Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0F));
            }

            // Pitch is interpolated the same way from the sword's previous and current values, and
            // the roll is applied without interpolation.
            matrixStack.m_252781_(Axis.f_252403_.m_252977_(
                    Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_())));
            matrixStack.m_252781_(Axis.f_252529_.m_252977_(entity.getRoll()));

            // ---------- Apply scaling ----------
            // Blistering swords supply their own render scale
            float renderScale = 1.0F;
            if (entity instanceof BlisteringSwordsEntity wano) {
                renderScale = wano.getRenderScale();
            }
            // finalScale is 0.015 times renderScale, so a render scale of 2 gives 0.03, while
            // other sword types stay at 0.015.
            float baseScale = 0.015F;
            float finalScale = baseScale * renderScale;
            matrixStack.m_85841_(finalScale, finalScale, finalScale);

            // ---------- Render at 90° ----------
            matrixStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));

            if (hasRecognizedHit) {
                // This runs after scaling, so the -100 is in scaled units: at a finalScale of
                // 0.015 it moves the model 1.5 units back along its local z.
                matrixStack.m_252880_(0.0F, 0.0F, -100.0F);
            }

            // ---------- Render ----------
            WavefrontObject model = BladeModelManager.getInstance()
                    .getModel(entity.getModelLoc());
            // The colour is set before drawing so the luminous pass below uses it. The empty stack
            // stands in for an item, and "ss" selects which part of the model is drawn.
            BladeRenderState.setCol(entity.getColor(), false);
            BladeRenderState.renderOverridedLuminous(
                    ItemStack.f_41583_, model, "ss", m_5478_(entity),
                    matrixStack, buffer, packedLight);
        }
    }
}
