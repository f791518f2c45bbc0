// Stand-in for Minecraft 1.20.1: the turtle model (a quadruped with an egg belly), its layer and its
// head and swimming-leg animation.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.animal.Turtle;

public class TurtleModel<T extends Turtle> extends EntityModel<T> {
    private static final String[] PARTS = {"head", "body", "egg_belly", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"};
    private final ModelPart[] parts = new ModelPart[PARTS.length];

    public TurtleModel(ModelPart root) {
        for (int i = 0; i < PARTS.length; i++) parts[i] = root.m_171324_(PARTS[i]);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation c = CubeDeformation.NONE;
        float half = (float) Math.PI / 2;
        root.m_171599_("head", PlayerModel.box(3, 0, -3, -1, -3, 6, 5, 6, c), PartPose.m_171419_(0, 19, -10));
        root.m_171599_("body", PlayerModel.box(7, 37, -9.5F, 3, -10, 19, 20, 6, c).m_171514_(31, 1).m_171488_(-5.5F, -3, -13, 11, 18, 3, c),
                PartPose.m_171423_(0, 11, -10, half, 0, 0));
        root.m_171599_("egg_belly", PlayerModel.box(70, 33, -4.5F, 3, -14, 9, 18, 1, c), PartPose.m_171423_(0, 11, -10, half, 0, 0));
        root.m_171599_("right_hind_leg", PlayerModel.box(1, 23, -2, 0, 0, 4, 1, 10, c), PartPose.m_171419_(-3.5F, 22, 11));
        root.m_171599_("left_hind_leg", PlayerModel.box(1, 12, -2, 0, 0, 4, 1, 10, c), PartPose.m_171419_(3.5F, 22, 11));
        root.m_171599_("right_front_leg", PlayerModel.box(27, 30, -13, 0, -2, 13, 1, 5, c), PartPose.m_171419_(-5, 21, -4));
        root.m_171599_("left_front_leg", PlayerModel.box(27, 24, 0, 0, -2, 13, 1, 5, c), PartPose.m_171419_(5, 21, -4));
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /** Head follows the look; legs paddle with the limb swing. */
    @Override
    public void m_6973_(T entity, float limbSwing, float amount, float ageInTicks, float netHeadYaw, float headPitch) {
        parts[0].f_104203_ = headPitch * ((float) Math.PI / 180F);
        parts[0].f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        // Only vanilla's swimming stroke is kept: a turtle out of water on the ground gets no
        // separate land gait here.
        float s = limbSwing * 0.6662F * 0.6F;
        parts[3].f_104203_ = (float) Math.cos(s) * 0.5F * amount;
        parts[4].f_104203_ = (float) Math.cos(s + Math.PI) * 0.5F * amount;
        parts[5].f_104205_ = (float) Math.cos(s + Math.PI) * 0.5F * amount;
        parts[6].f_104205_ = (float) Math.cos(s) * 0.5F * amount;
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        // The egg belly is always drawn here, while vanilla shows it only on an adult turtle that
        // has an egg.
        for (ModelPart p : parts) p.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }
}
