// Stand-in for Minecraft 1.20.1: an arrow (AbstractArrow's flight and hit; no pickup, piercing or effects). Each
// tick it flies on (drag 0.99, gravity 0.05) and hits the nearest living entity but its owner whose box, grown by
// 0.3, its path enters: the hit goes through Projectile.onHit (Forge's ProjectileImpactEvent may let it pass) and
// hurts for ceil(speed × 2) arrow damage, the owner as the cause; the arrow is then gone, or bounces back when the
// hurt did not take. A solid block stops it.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    private boolean inGround;

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (inGround || m_9236_().f_46443_) return;
        Vec3 from = m_20182_(), m = m_20184_(), to = from.m_82549_(m);
        Entity owner = m_19749_();
        m_9236_().m_6249_(this, m_20191_().expandTowards(m).inflate(1.0), e -> e instanceof LivingEntity && e.m_6084_() && e != owner
                        && hits(e.m_20191_().inflate(0.3), from, to))
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(from))).ifPresent(e -> m_6532_(new EntityHitResult(e)));
        if (m_213877_() || !m.equals(m_20184_())) return;
        m_6034_(to.x, to.y, to.z);
        if (m_9236_().m_8055_(BlockPos.containing(to.x, to.y, to.z)).m_60815_()) { inGround = true; m_20256_(Vec3.f_82478_); }
        else m_20256_(m.m_82490_(0.99).m_82520_(0, -0.05, 0));
    }

    private static boolean hits(AABB box, Vec3 from, Vec3 to) { return box.contains(from) || box.clip(from, to).isPresent(); }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity owner = m_19749_();
        int damage = (int) Math.ceil(m_20184_().length() * 2.0);
        if (result.m_82443_().m_6469_(m_269291_().arrow(this, owner == null ? this : owner), damage)) m_146870_();
        else { m_20256_(m_20184_().m_82490_(-0.1)); m_146922_(m_146908_() + 180F); }
    }
}
