/*
 * Gives the local player a timed client-side flight window. setFlight(true) starts a window of
 * real time, and applyFlightState runs at the end of each local player tick and on each
 * camera-angle computation. During the window it forces mayFly and flying on. The first forced
 * call saves the prior mayFly value; once the window ends, that value is restored and flying is
 * cleared, and ending by timeout also adds slow falling. The Minecraft instance, the player and
 * the Abilities fields are all reached by reflection, with the handles cached in static fields.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Manages flight state overriding: while temporary flight is active,
 * forces Abilities.mayFly and flying to true, restoring after 4 sec
 * and granting slow falling on expiry.
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlightClientHandler {

    private FlightClientHandler() {}

    /**
     * Compared against System.currentTimeMillis, so the window runs in wall-clock time, not game
     * ticks.
     */
    private static final long FLIGHT_DURATION_MS = 4000L;

    /**
     * flying marks an active window; recorded means prevMayfly holds the saved value and a restore
     * is still owed.
     */
    private static boolean flying = false;
    private static boolean recorded = false;
    private static boolean prevMayfly = false;
    private static long expireAt = 0;

    private static Field MAYFLY_FIELD = null;
    private static Field FLYING_FIELD = null;
    private static Field INSTABUILD_FIELD = null;

    private static Field MINECRAFT_INSTANCE_FIELD = null;
    private static Field MINECRAFT_PLAYER_FIELD = null;

    /**
     * Calling with true while a window is active pushes expiry to 4 s from now. Calling with false
     * ends the window without slow falling, and the restore happens on the next applyFlightState.
     */
    public static void setFlight(boolean active) {
        flying = active;
        if (active) {
            expireAt = System.currentTimeMillis() + FLIGHT_DURATION_MS;
        }
    }

    // --- Runs every tick of the client's own player ---
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player != getLocalPlayer()) return;
        applyFlightState(event.player);
    }

    // --- Also applied while camera angles are computed ---
    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        // getLocalPlayer can return null here, for example before a world is loaded, and
        // applyFlightState returns early on null.
        applyFlightState(getLocalPlayer());
    }

    // ============================================================
    // Shared flight-state logic
    // ============================================================
    private static Player getLocalPlayer() {
        try {
            if (MINECRAFT_INSTANCE_FIELD == null) {
                // The static Minecraft instance field is read with get(null). Any failure in this
                // method yields null.
                MINECRAFT_INSTANCE_FIELD = Minecraft.class.getDeclaredField("f_90981_");
            MINECRAFT_INSTANCE_FIELD.setAccessible(true);
        }
            Object mc = MINECRAFT_INSTANCE_FIELD.get(null);
        if (mc == null) return null;

        if (MINECRAFT_PLAYER_FIELD == null) {
            MINECRAFT_PLAYER_FIELD = mc.getClass().getDeclaredField("f_91074_");
            MINECRAFT_PLAYER_FIELD.setAccessible(true);
        }
        Object player = MINECRAFT_PLAYER_FIELD.get(mc);
        return (player instanceof Player) ? (Player) player : null;
        } catch (Throwable t) { return null; }
    }

    private static void applyFlightState(Player player) {
        if (player == null || player.m_9236_() == null) return;
        Abilities abilities = player.m_150110_();
        ensureFields(abilities);
        // Instabuild drops the window and the saved value without writing any field, so the game
        // mode's own flags are left as they are.
        if (isInstabuild(abilities)) {
            flying = false;
            recorded = false;
            return;
        }
        // Only the time-based expiry grants slow falling. With setFlight at t=1000 ms, expireAt is
        // 5000, and the first call at or after 5000 ends the window.
        if (flying && System.currentTimeMillis() >= expireAt) {
            flying = false;
            giveSlowFalling(player);
        }
        try {
            if (flying) {
                // The value is saved only once per window, so the forced true is never mistaken
                // for the prior value.
                if (!recorded) {
                    if (MAYFLY_FIELD != null) prevMayfly = MAYFLY_FIELD.getBoolean(abilities);
                    recorded = true;
                }
                if (MAYFLY_FIELD != null) MAYFLY_FIELD.setBoolean(abilities, true);
                if (FLYING_FIELD != null) FLYING_FIELD.setBoolean(abilities, true);
            } else if (recorded) {
                if (MAYFLY_FIELD != null) MAYFLY_FIELD.setBoolean(abilities, prevMayfly);
                if (FLYING_FIELD != null) FLYING_FIELD.setBoolean(abilities, false);
                recorded = false;
            }
        } catch (Throwable t) {}
    }

    private static void giveSlowFalling(Player player) {
        try {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(
                    new ResourceLocation("minecraft:slow_falling"));
            if (effect != null) {
                // Lasts 200 ticks at amplifier 0, with the ambient and visible flags false and the
                // icon flag true.
                player.m_7292_(new MobEffectInstance(
                        effect, 200, 0, false, false, true));
            }
        } catch (Throwable t) {}
    }

    private static boolean isInstabuild(Abilities abilities) {
        try {
            if (INSTABUILD_FIELD == null) {
                INSTABUILD_FIELD = findField(abilities.getClass(), "f_35937_", "instabuild");
            }
            return INSTABUILD_FIELD != null && INSTABUILD_FIELD.getBoolean(abilities);
        } catch (Throwable t) { return false; }
    }

    private static void ensureFields(Abilities abilities) {
        // MAYFLY_FIELD gates both lookups, so if it cannot be found, both are looked up again on
        // each call.
        if (MAYFLY_FIELD != null) return;
        MAYFLY_FIELD = findField(abilities.getClass(), "f_35936_", "mayFly");
        FLYING_FIELD = findField(abilities.getClass(), "f_35935_", "flying");
    }

    /**
     * Searches only the given class and tries the names in order; a missing name moves on to the
     * next one.
     */
    private static Field findField(Class<?> cls, String... names) {
        for (String n : names) {
            try {
                Field f = cls.getDeclaredField(n);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {}
        }
        return null;
    }
}
