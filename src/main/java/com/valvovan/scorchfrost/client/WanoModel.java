/*
 * Defines and draws a humanoid mesh whose pose is fixed when the layer is built rather than
 * computed each frame. createBodyLayer describes the part tree and the constructor pulls parts
 * from the baked root by the same names. The head, body and arms hang under a Waist part, while
 * the legs sit directly on the root. Rendering walks those two groups separately, and the
 * per-frame animation hook does nothing.
 */
package com.valvovan.scorchfrost.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * @param <T> The entity type
 */
public class WanoModel<T extends Entity> extends EntityModel<T> {
	// This layer location should be baked with EntityRendererProvider.Context in the entity renderer and passed into this model's constructor
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("scorchfrost", "wano"), "main");

	/**
	 * The head, body and arms are children of waist, so drawing waist also draws them; the legs
	 * are separate roots.
	 */
	private final ModelPart waist;
	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart rightArm;
	private final ModelPart leftArm;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;

	/**
	 * Each lookup name must match a name in createBodyLayer exactly, including the spaces in
	 * "Right Arm" and the others.
	 */
	public WanoModel(ModelPart root) {
		this.waist = root.m_171324_("Waist");
		this.head = this.waist.m_171324_("Head");
		this.body = this.waist.m_171324_("Body");
		this.rightArm = this.waist.m_171324_("Right Arm");
		this.leftArm = this.waist.m_171324_("Left Arm");
		this.rightLeg = root.m_171324_("Right Leg");
		this.leftLeg = root.m_171324_("Left Leg");
	}

	/**
	 * Every part gets two identical boxes: a base box and a copy grown by a CubeDeformation of 0.5
	 * (head) or 0.25 (others), taken from a different texture offset. The arm and leg rotations
	 * are the constants FriendlyNpcModel uses for its fixed pose.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// The Waist pivot sits at y=12 with no boxes of its own. Its children's offsets add to it,
		// so the head at -12 ends at y=0 and the arms at -10 end at y=2, x=±5.
		PartDefinition Waist = partdefinition.m_171599_("Waist", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 12.0F, 0.0F));

		Waist.m_171599_("Head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, 1.954F, -3.0415F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(32, 0).m_171488_(-4.0F, 1.954F, -3.0415F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171423_(0.0F, -12.0F, 0.0F, -0.096F, 0.0F, 0.0F));

		Waist.m_171599_("Body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4.0F, 10.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(16, 32).m_171488_(-4.0F, 10.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, -12.0F, 0.0F));

		Waist.m_171599_("Right Arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-2.0F, 6.0902F, 3.8779F, 3.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(40, 32).m_171488_(-2.0F, 6.0902F, 3.8779F, 3.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171423_(-5.0F, -10.0F, 0.0F, -0.6283F, -0.2618F, 0.0F));

		Waist.m_171599_("Left Arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1.0F, 6.0902F, 3.8779F, 3.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(48, 48).m_171488_(-1.0F, 6.0902F, 3.8779F, 3.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171423_(5.0F, -10.0F, 0.0F, -0.6283F, 0.2618F, 0.0F));

		// The legs hang from the root at y=12, not from Waist, so they stay out of the waist
		// group.
		partdefinition.m_171599_("Right Leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2.0F, 3.0902F, 6.5106F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 32).m_171488_(-2.0F, 3.0902F, 6.5106F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171423_(-1.9F, 12.0F, 1.0F, -1.3886F, 0.1806F, -0.041F));

		partdefinition.m_171599_("Left Leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2.0F, 3.0902F, 6.5106F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 48).m_171488_(-2.0F, 3.0902F, 6.5106F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171423_(1.9F, 12.0F, 1.0F, -1.3886F, -0.1806F, 0.041F));

		// The 64 by 64 size must match the texture that holds the offsets used above.
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Static pose; nothing to animate.
	}

	/**
	 * Waist draws itself and its four children, but the legs are not under it, so each leg needs
	 * its own call or it would not appear.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		waist.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		rightLeg.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		leftLeg.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
