// Stand-in for Minecraft 1.20.1: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * This stub turns the head at once; the game's setLookAt only stores the point and turns the
     * head in LookControl.tick.
     */
    public void m_24960_(Entity entity, float deltaYaw, float deltaPitch) {
        double dx = entity.m_20185_() - mob.m_20185_(), dz = entity.m_20189_() - mob.m_20189_();
        double dy = entity.getEyeY() - mob.getEyeY();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.m_5616_(approach(mob.m_6080_(), yaw, deltaYaw));
        mob.m_146926_(approach(mob.m_146909_(), pitch, deltaPitch));
    }

    private static float approach(float from, float to, float max) {
        float d = net.minecraft.util.Mth.wrapDegrees(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }
}
