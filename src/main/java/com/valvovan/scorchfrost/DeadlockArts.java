/*
 * A SlashArts whose combo, just and super states all resolve to ComboStateRegistry.NONE; its
 * doArts hands a ServerPlayer user to DeadlockEffect.trigger.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * 绝技：成功或超级释放时触发黑墙效果，冰冻玩家周围的敌对生物。
 */
public final class DeadlockArts extends SlashArts {

    public static final ResourceLocation ID =
            new ResourceLocation("scorchfrost", "blackwall_deadlock");

    public DeadlockArts() {
        // The same noneCombo function feeds the base constructor and both setters, so no arts type
        // leads into a follow-up combo.
        super(DeadlockArts::noneCombo);
        this.setComboStateJust(DeadlockArts::noneCombo);
        this.setComboStateSuper(DeadlockArts::noneCombo);
    }

    /**
     * Ignores its argument and always returns the NONE id.
     */
    private static ResourceLocation noneCombo(LivingEntity player) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity playerIn) {
        // Every art but a Fail (a just one too) triggers the effect, and only for a ServerPlayer.
        // Every type returns NONE.
        if (type != ArtsType.Fail) {
            if (playerIn instanceof ServerPlayer player) {
                DeadlockEffect.trigger(player);
            }
        }
        return ComboStateRegistry.NONE.getId();
    }
}
