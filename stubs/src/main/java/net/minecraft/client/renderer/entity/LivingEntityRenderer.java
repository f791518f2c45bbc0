// Stand-in for Minecraft 1.20.1: renders a living entity's model: turned by setupRotations, flipped and
// lifted as vanilla does, posed by setupAnim (head yaw and pitch; the stand-in keeps no walk animation, so
// the limb swing is 0), then drawn with the texture's render type and the hurt overlay.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    public LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() { return model; }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack ps, MultiBufferSource buffer, int light) {
        ps.pushPose();
        float bodyRot = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        float headYaw = Mth.wrapDegrees(entity.m_6080_() - bodyRot);
        float pitch = entity.f_19860_ + partialTicks * (entity.m_146909_() - entity.f_19860_);
        float bob = entity.f_19797_ + partialTicks;
        m_7523_(entity, ps, bob, bodyRot, partialTicks);
        ps.m_85841_(-1, -1, 1);
        ps.m_85837_(0, -1.501, 0);
        model.m_6973_(entity, 0, 0, bob, headYaw, pitch);
        int overlay = (entity.hurtTime > 0 || entity.deathTime > 0 ? 3 : 10) << 16;
        model.m_7695_(ps, buffer.getBuffer(model.renderType(m_5478_(entity))), light, overlay, 1, 1, 1, 1);
        ps.popPose();
        super.m_7392_(entity, entityYaw, partialTicks, ps, buffer, light);
    }

    /** Faces the body's yaw; a dying entity tips over onto its side during its first 20 death ticks. */
    protected void m_7523_(T entity, PoseStack ps, float ageInTicks, float rotationYaw, float partialTicks) {
        ps.m_252781_(Axis.f_252436_.m_252977_(180 - rotationYaw));
        if (entity.deathTime > 0)
            ps.m_252781_(Axis.f_252403_.m_252977_(Math.min(1, Mth.sqrt((entity.deathTime + partialTicks - 1) / 20F * 1.6F)) * 90));
    }
}
