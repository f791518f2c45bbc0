// Stand-in for Minecraft 1.20.1: the criteria a player has been awarded.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    /** Awards one criterion; true if it was not already done. */
    public boolean m_135988_(Advancement advancement, String criterionName) {
        if (!advancement.getCriteria().contains(criterionName)) return false;
        return progress.computeIfAbsent(advancement.getId(), k -> new HashSet<>()).add(criterionName);
    }

    public boolean isDone(Advancement advancement) {
        return progress.getOrDefault(advancement.getId(), Set.of()).containsAll(advancement.getCriteria());
    }
}
