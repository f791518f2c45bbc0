/*
 * Turns creative-style flight on for the client's own player while the main hand holds a
 * SlashBlade whose state translation key contains "buqu_final_redemption", and turns it off again
 * once it does not. Each end-phase tick of the local player compares the current holding result
 * with prevHolding. The flight flags are written, and m_6885_ is called, only when that result
 * changes. While the player is in instabuild mode the check is skipped and prevHolding is reset,
 * so the handler leaves that mode's own flight alone.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Field;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side: when the main-hand blade's translation key contains
 * {@code "buqu_final_redemption"}, automatically enable creative flight,
 * and disable it again once the blade is no longer held.
 *
 * Reads blade identity from {@link ISlashBladeState#getTranslationKey()}.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "scorchfrost")
public final class FinalRedemptionFlightHandler {

    private FinalRedemptionFlightHandler() {}

    /**
     * Cached reflective handle for the instabuild flag, looked up on the first isInstabuild call;
     * if the lookup fails it stays null and is retried on every call.
     */
    private static Field INSTABUILD_FIELD = null;
    /**
     * A single static flag, for the client's own player: the only player this handler ticks.
     */
    private static boolean prevHolding = false;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Player ticks also fire for other players in the client world; only the local player's
        // tick is handled.
        if (Minecraft.m_91087_() == null || e.player != Minecraft.m_91087_().f_91074_) return;
        Player player = e.player;

        try {
            Abilities abilities = player.m_150110_();
            if (abilities == null) return;
            // Resetting here means that if instabuild ends while the blade is still held, the next
            // tick sees a change and turns flight on; if the blade is not held, nothing is
            // written.
            if (isInstabuild(abilities)) { prevHolding = false; return; }

            boolean holding = isHoldingFinalRedemption(player);
            // Because flags are written only on a change, holding the blade for many ticks sets
            // them once, and a later manual change to them stays until the holding state flips.
            if (holding == prevHolding) return;
            prevHolding = holding;

            if (holding) {
                // f_35935_ and f_35936_ are the fields FlightClientHandler looks up as flying and
                // mayFly.
                abilities.f_35935_ = true;
                abilities.f_35936_ = true;
                player.m_6885_();
            } else {
                abilities.f_35935_ = false;
                abilities.f_35936_ = false;
                player.m_6885_();
            }
        } catch (Throwable ignored) {}
    }

    private static boolean isHoldingFinalRedemption(Player player) {
        try {
            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            if (stack == null || stack.m_41619_()) return false;
            if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;

            ISlashBladeState state = stack.getCapability(
                    ItemSlashBlade.BLADESTATE).orElse(null);
            if (state == null) return false;

            String key = state.getTranslationKey();
            if (key == null) return false;
            // A substring match, so any translation key that contains this text counts as the
            // blade.
            return key.contains("buqu_final_redemption");
        } catch (Throwable t) {
            // Any exception counts as not holding, so on a tick after holding it turns flight off.
            return false;
        }
    }

    private static boolean isInstabuild(Abilities abilities) {
        try {
            if (INSTABUILD_FIELD == null) {
                INSTABUILD_FIELD = findField(abilities.getClass(), "f_35937_", "instabuild");
            }
            return INSTABUILD_FIELD != null && INSTABUILD_FIELD.getBoolean(abilities);
        } catch (Throwable t) { return false; }
    }

    /**
     * Searches only the given class, not its superclasses, trying the names in order and returning
     * the first that exists.
     */
    private static Field findField(Class<?> cls, String... names) {
        for (String name : names) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {}
        }
        return null;
    }
}
