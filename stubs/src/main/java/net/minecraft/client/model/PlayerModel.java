// Stand-in for Minecraft 1.20.1: the player model, the humanoid parts plus the outer layer (sleeves, pants,
// jacket), with its mesh for wide or slim arms.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

/**
 * There is no setupAnim override here, so the sleeves, pants and jacket keep their mesh pose,
 * while vanilla copies them from the arms, legs and body every frame.
 */
public abstract class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_, f_103375_, f_103376_, f_103377_, f_103378_;

    /**
     * The slim flag is ignored and no ear or cloak part is read, unlike vanilla, which keeps the
     * flag and both parts.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderType::entityTranslucent);
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    @Override protected List<ModelPart> bodyParts() {
        List<ModelPart> l = new ArrayList<>(super.bodyParts());
        l.addAll(List.of(f_103376_, f_103377_, f_103374_, f_103375_, f_103378_));
        return l;
    }

    /**
     * Unlike vanilla's player mesh, this one has no ear or cloak part.
     */
    public static MeshDefinition createMesh(CubeDeformation c, boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation outer = c.extend(0.25F);
        float w = slim ? 3 : 4, ay = slim ? 2.5F : 2, rx = slim ? -2 : -3;
        root.m_171599_("head", box(0, 0, -4, -8, -4, 8, 8, 8, c), PartPose.ZERO);
        root.m_171599_("hat", box(32, 0, -4, -8, -4, 8, 8, 8, c.extend(0.5F)), PartPose.ZERO);
        root.m_171599_("body", box(16, 16, -4, 0, -2, 8, 12, 4, c), PartPose.ZERO);
        root.m_171599_("jacket", box(16, 32, -4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        root.m_171599_("right_arm", box(40, 16, rx, -2, -2, w, 12, 4, c), PartPose.m_171419_(-5, ay, 0));
        root.m_171599_("left_arm", box(32, 48, -1, -2, -2, w, 12, 4, c), PartPose.m_171419_(5, ay, 0));
        root.m_171599_("right_sleeve", box(40, 32, rx, -2, -2, w, 12, 4, outer), PartPose.m_171419_(-5, ay, 0));
        root.m_171599_("left_sleeve", box(48, 48, -1, -2, -2, w, 12, 4, outer), PartPose.m_171419_(5, ay, 0));
        root.m_171599_("right_leg", box(0, 16, -2, 0, -2, 4, 12, 4, c), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_leg", box(16, 48, -2, 0, -2, 4, 12, 4, c), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("right_pants", box(0, 32, -2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_pants", box(0, 48, -2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(1.9F, 12, 0));
        return mesh;
    }

    static CubeListBuilder box(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation c) {
        return CubeListBuilder.m_171558_().m_171514_(u, v).m_171488_(x, y, z, w, h, d, c);
    }
}
