// Stand-in for Minecraft 1.20.1: runs a mob's goals, lowest priority number first, each while it may.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }
    public void addGoal(int priority, Goal goal) { m_25352_(priority, goal); }

    /**
     * Every usable goal runs here together; in the game's selector, goals that share a control
     * flag exclude each other by priority.
     */
    public void tick() {
        for (Wrapped w : goals) {
            if (w.running && !w.goal.canContinueToUse()) { w.goal.stop(); w.running = false; }
            if (!w.running && w.goal.canUse()) { w.goal.start(); w.running = true; }
            if (w.running) w.goal.tick();
        }
    }
}
