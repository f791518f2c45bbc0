// Stand-in for SlashBlade: a storm sword. Set riding a target, it circles it four blocks out at its delay taken
// as an angle in degrees, then after 20 ticks shoots into it.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityStormSwords extends EntityAbstractSummonedSword {
    public EntityStormSwords(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        setPierce((byte) 1);
    }

    @Override
    public void rideTick() {
        Entity target = m_20202_();
        baseTick();
        double yaw = Math.toRadians(getDelay() + f_19797_ * 18);
        Vec3 centre = target.m_20182_().m_82520_(0, target.getEyeHeight() / 2, 0);
        if (f_19797_ < 20) {
            m_146884_(centre.m_82520_(-Math.sin(yaw) * 4, 0, Math.cos(yaw) * 4));
            return;
        }
        stopRiding();
        f_19797_ = 0;
        Vec3 dir = centre.m_82546_(m_20182_());
        m_6686_(dir.x, 0, dir.z, 3.0F, 0);
    }
}
