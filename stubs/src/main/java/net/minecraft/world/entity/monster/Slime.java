// Stand-in for Minecraft 1.20.1: the slime and its size.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    /**
     * Only max health follows the size here; the game also clamps the size and sets speed and
     * attack damage.
     */
    public void m_7839_(int size, boolean resetHealth) {
        this.size = size;
        getAttribute(Attributes.f_22276_).setBaseValue(size * size);
        if (resetHealth) m_21153_(m_21233_());
    }
    public void setSize(int size, boolean resetHealth) { m_7839_(size, resetHealth); }
}
