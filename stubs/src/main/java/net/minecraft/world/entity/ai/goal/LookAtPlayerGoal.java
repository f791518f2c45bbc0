// Stand-in for Minecraft 1.20.1: looks at the nearest entity of a class within range.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private Entity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
    }

    /**
     * This stub searches every tick; the game's goal starts only with a default chance of 0.02 per
     * check and looks for a limited time.
     */
    @Override public boolean canUse() {
        lookAt = mob.m_9236_().getNearestEntity(lookAtType, mob, lookDistance);
        return lookAt != null;
    }

    @Override public void tick() { if (lookAt != null) mob.m_21563_().m_24960_(lookAt, 10F, 10F); }
}
