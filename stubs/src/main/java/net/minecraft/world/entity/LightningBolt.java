// Stand-in for Minecraft 1.20.1: a lightning bolt; on its first tick it strikes the entities within 3 blocks
// for 5 lightning damage, and it is gone after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!struck && !m_9236_().f_46443_) {
            struck = true;
            AABB box = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 6 + 3, m_20189_() + 3);
            for (Entity e : m_9236_().m_6249_(this, box, Entity::m_6084_))
                e.m_6469_(m_269291_().lightningBolt(), 5.0F);
        }
        if (--life < 0) m_146870_();
    }
}
