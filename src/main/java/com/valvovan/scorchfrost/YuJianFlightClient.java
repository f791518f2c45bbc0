/*
 * Applies a flight flag sent by the server to the local player on the client. YuJianFlightPacket
 * calls setFlight, which only stores the flag; each END-phase tick of the local player then writes
 * it into that player's Abilities through reflected fields found by findField. The static flags
 * carry state between ticks: prevMayfly holds the mayfly value captured when flight began, and
 * recorded says whether that capture is held.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 誉剑：客户端飞行状态管理。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class YuJianFlightClient {

    private static boolean flying = false;
    private static boolean recorded = false;
    private static boolean prevMayfly = false;

    /**
     * Reflected Abilities fields, resolved lazily on the first tick. Each stays null if neither of
     * its names exists, and the writes guarded by null checks are then skipped.
     */
    private static Field MAYFLY_FIELD;
    private static Field FLYING_FIELD;
    private static Field INSTABUILD_FIELD;

    private YuJianFlightClient() {}

    /**
     * Only stores state; the change takes effect on the next tick of the local player.
     */
    public static void setFlight(boolean fly) {
        flying = fly;
        if (!fly) {
            recorded = false;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Only the local player's own instance is affected, not other players seen on this client.
        if (Minecraft.m_91087_() == null || event.player != Minecraft.m_91087_().f_91074_) return;
        applyFlightState(event.player);
    }

    private static void applyFlightState(Player player) {
        if (player == null || player.m_9236_() == null) return;
        Abilities abilities = player.m_150110_();
        ensureFields(abilities);

        // 创造模式：跳过
        if (isInstabuild(abilities)) {
            // Creative players are skipped on every tick, and any captured mayfly value is
            // dropped.
            if (recorded) recorded = false;
            return;
        }

        try {
            if (flying) {
                // The pre-flight mayfly value is captured only on the first flying tick. After
                // that, mayfly is written true on every tick as well.
                if (!recorded) {
                    if (MAYFLY_FIELD != null) prevMayfly = MAYFLY_FIELD.getBoolean(abilities);
                    recorded = true;
                }
                if (MAYFLY_FIELD != null) MAYFLY_FIELD.setBoolean(abilities, true);
                // 每 tick 强制 flying=true
                if (FLYING_FIELD != null) FLYING_FIELD.setBoolean(abilities, true);
            } else {
                if (recorded) {
                    if (MAYFLY_FIELD != null) MAYFLY_FIELD.setBoolean(abilities, prevMayfly);
                    if (FLYING_FIELD != null) FLYING_FIELD.setBoolean(abilities, false);
                    recorded = false;
                }
            }
        } catch (Throwable t) {}
    }

    private static boolean isInstabuild(Abilities abilities) {
        try {
            if (INSTABUILD_FIELD == null) {
                // The field is looked up again on each call while it is still null. A failed
                // lookup or read counts as not creative.
                INSTABUILD_FIELD = findField(abilities.getClass(), "f_35937_", "instabuild");
            }
            return INSTABUILD_FIELD != null && INSTABUILD_FIELD.getBoolean(abilities);
        } catch (Throwable t) { return false; }
    }

    private static void ensureFields(Abilities abilities) {
        // Both fields are resolved together, and only while MAYFLY_FIELD is null, so a missing
        // flying field is not retried once mayfly has been found.
        if (MAYFLY_FIELD == null) {
            MAYFLY_FIELD = findField(abilities.getClass(), "f_35935_", "mayfly");
            FLYING_FIELD = findField(abilities.getClass(), "f_35936_", "flying");
        }
    }

    private static Field findField(Class<?> clazz, String... names) {
        // Names are tried in order, the f_ form first and then the plain name. getDeclaredField
        // searches only the given class, not its superclasses, and null means neither name exists.
        for (String name : names) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable t) {}
        }
        return null;
    }
}
