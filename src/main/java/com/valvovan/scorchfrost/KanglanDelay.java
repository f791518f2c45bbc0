package com.valvovan.scorchfrost;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Counts down, one server tick at a time, the kanglan clear after its sound (then KanglanArts.doClear)
 * and the re-sweep after the clear (then KanglanArts.doResweep).
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class KanglanDelay {

    private static final Map<ServerPlayer, Integer> CLEARS = new HashMap<>();
    private static final Map<ServerPlayer, Integer> RESWEEPS = new HashMap<>();

    private KanglanDelay() {}

    /** True while the player's clear is waiting for its delay to run out. */
    public static boolean isReleasing(ServerPlayer player) {
        return CLEARS.containsKey(player);
    }

    public static void schedule(ServerPlayer player, int delay) {
        CLEARS.put(player, delay);
    }

    public static void scheduleResweep(ServerPlayer player, int delay) {
        RESWEEPS.put(player, delay);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The due entries are taken out first, so a clear that schedules its re-sweep is counted
        // from the next tick.
        java.util.List<ServerPlayer> clears = due(CLEARS), resweeps = due(RESWEEPS);
        for (ServerPlayer p : clears) KanglanArts.doClear(p);
        for (ServerPlayer p : resweeps) KanglanArts.doResweep(p);
    }

    private static java.util.List<ServerPlayer> due(Map<ServerPlayer, Integer> waiting) {
        java.util.List<ServerPlayer> out = new java.util.ArrayList<>();
        for (Iterator<Map.Entry<ServerPlayer, Integer>> it = waiting.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ServerPlayer, Integer> e = it.next();
            if (e.getValue() <= 1) {
                out.add(e.getKey());
                it.remove();
            } else {
                e.setValue(e.getValue() - 1);
            }
        }
        return out;
    }
}
