/*
 * Player-shaped model for the friendly NPCs that keeps vanilla player geometry and its outer
 * layers but replaces the animation with one frozen stance. Only the head follows where the entity
 * looks. The limb angles are the same numbers that WanoModel bakes into its arms and legs.
 */
package com.valvovan.scorchfrost.client;

import com.valvovan.scorchfrost.entity.FriendlyNpcEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Humanoid model reusing vanilla player geometry/layers.
 */
public class FriendlyNpcModel extends PlayerModel<FriendlyNpcEntity> {
    /**
     * pi/180, which turns degrees into radians; a 90 degree head yaw becomes about 1.5708.
     */
    private static final float DEG = 0.01745329251994329576923690768489F;

    public FriendlyNpcModel(ModelPart root) {
        // The true flag asks PlayerModel for its slim-arm variant.
        super(root, true);
    }

    @Override
    public void m_6973_(FriendlyNpcEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // The pitch keeps the -0.096 head tilt that WanoModel bakes in, so a level gaze (0) still
        // ends at -0.096.
        this.f_102808_.f_104204_ = netHeadYaw * DEG;
        this.f_102808_.f_104203_ = headPitch * DEG - 0.096f;
        this.f_102808_.f_104205_ = 0f;

        // The body is zeroed on every call, so no value from an earlier frame carries over.
        this.f_102810_.f_104203_ = 0f;
        this.f_102810_.f_104204_ = 0f;
        this.f_102810_.f_104205_ = 0f;

        // Fixed arm and leg pose
        this.f_102811_.f_104203_ = -0.6283f;
        this.f_102811_.f_104204_ = -0.2618f;
        this.f_102811_.f_104205_ = 0f;

        this.f_102812_.f_104203_ = -0.6283f;
        this.f_102812_.f_104204_ = 0.2618f;
        this.f_102812_.f_104205_ = 0f;

        // Both legs use the same magnitudes with the signs mirrored on the second two axes.
        this.f_102813_.f_104203_ = -1.3886f;
        this.f_102813_.f_104204_ = 0.1806f;
        this.f_102813_.f_104205_ = -0.041f;

        this.f_102814_.f_104203_ = -1.3886f;
        this.f_102814_.f_104204_ = -0.1806f;
        this.f_102814_.f_104205_ = 0.041f;

        // Keep the outer layers (hat, jacket, sleeves, pants) aligned with their base parts
        this.f_102809_.m_104315_(this.f_102808_);
        this.f_103378_.m_104315_(this.f_102810_);
        this.f_103375_.m_104315_(this.f_102811_);
        this.f_103374_.m_104315_(this.f_102812_);
        this.f_103377_.m_104315_(this.f_102813_);
        this.f_103376_.m_104315_(this.f_102814_);
    }
}
