// Stand-in for Minecraft 1.20.1: the creeper's swell state.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int f_32270_;
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    /**
     * Only stored here: nothing swells or explodes, unlike the game's creeper.
     */
    public void m_32283_(int state) { swellDir = state; }
}
