package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-tick handling for blades with the tokoyomi special effect.
 * While such a blade is held in the main hand, Frost Walker (level 1)
 * is applied at the player's position.
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class TokoyomiHandler {

    private static final ResourceLocation TOKOYOMI =
            new ResourceLocation("scorchfrost", "tokoyomi");

    private TokoyomiHandler() {}

    @SubscribeEvent
    public static void onTick(final LivingEvent.LivingTickEvent event) {
        // This fires for every living entity each tick, so the player check comes first to keep
        // the cost low.
        if (!(event.getEntity() instanceof Player player)) return;
        var level = player.level();
        if (level.isClientSide) return;
        // Only the main-hand stack is checked. The effect stops the tick the blade leaves the main
        // hand.
        if (!holdsTokoyomi(player)) return;

        // Freeze water under the player's feet (Frost Walker level 1)
        FrostWalkerEnchantment.m_45018_(player, level, player.blockPosition(), 1);
    }

    private static boolean holdsTokoyomi(final Player player) {
        final ItemStack stack = player.m_21205_();
        // A blade without the blade-state capability counts as not holding tokoyomi.
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
            .map(cap -> cap.hasSpecialEffect(TOKOYOMI))
            .orElse(false);
    }
}
