/*
 * Registers the distributed_array slash art under "scorchfrost" and keeps every combo transition
 * at NONE. On a non-Fail art by a server player, doArts checks for the konghua_dingjie blade in
 * the main hand, then starts DistributedArrayHandler and plays the voice line; the flying swords
 * are then driven by the handler's server tick.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * distributed_array 斩击术。
 *
 * <p>doArts() 在成功 / 超级释放时启动 {@link DistributedArrayHandler}, 之后的飞剑由
 * {@link DistributedArrayHandler#onServerTick} 每 tick 处理。所有连段状态均为 NONE。
 */
public class DistributedArraySA extends SlashArts {

    public static final ResourceLocation ID =
            new ResourceLocation("scorchfrost", "distributed_array");

    public static final DeferredRegister<SlashArts> REGISTER =
            DeferredRegister.create(SlashArts.REGISTRY_KEY, "scorchfrost");

    public static final RegistryObject<SlashArts> SELF =
            REGISTER.register("distributed_array", DistributedArraySA::new);

    public DistributedArraySA() {
        // The normal, just and super combo states all resolve to the same NONE state.
        super(DistributedArraySA::noneCombo);
        this.setComboStateJust(DistributedArraySA::noneCombo);
        this.setComboStateSuper(DistributedArraySA::noneCombo);
    }

    private static ResourceLocation noneCombo(LivingEntity e) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity entity) {
        // 仅在主手为 konghua_dingjie 时启动并播放语音
        if (type != ArtsType.Fail && entity instanceof ServerPlayer sp) {
            ItemStack main = sp.m_21205_();
            // Without the required blade the art does nothing beyond returning NONE, so no handler
            // state is created.
            if (main == null || !SwordNpcHandler.isBlade(main, "konghua_dingjie")) {
                return ComboStateRegistry.NONE.getId();
            }
            // start runs before the voice, and it resets any earlier activation for this player
            // first.
            DistributedArrayHandler.start(sp);
            SAVoiceHandler.playDingjieSA(sp);
        }
        // Every path returns NONE, including Fail and non-player users.
        return ComboStateRegistry.NONE.getId();
    }
}
