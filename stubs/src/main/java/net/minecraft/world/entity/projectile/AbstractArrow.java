// Stand-in for Minecraft 1.20.1: an arrow's flight and hit. Each tick it meets the living entities its path touches
// (its owner only once it has left it), each through Projectile's hit, so Forge's ProjectileImpactEvent may let it
// pass; then it moves by its motion, which drag (0.99) and gravity (0.05) change, and stops in a solid block. A hit
// entity takes ceil(speed × 2) arrow damage and the arrow is gone; one that takes none turns it back at a tenth.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private final Set<Entity> met = new HashSet<>();
    private boolean leftOwner, inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    /** Sets off in the direction at the velocity (the stand-in aims true). */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) { m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(velocity)); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || inGround) return;
        Entity owner = m_19749_();
        Vec3 m = m_20184_();
        AABB b = m_20191_();
        if (!leftOwner) leftOwner = owner == null || !owner.m_20191_().intersects(b.inflate(1.0));
        AABB path = new AABB(Math.min(b.minX, b.minX + m.x), Math.min(b.minY, b.minY + m.y), Math.min(b.minZ, b.minZ + m.z),
                Math.max(b.maxX, b.maxX + m.x), Math.max(b.maxY, b.maxY + m.y), Math.max(b.maxZ, b.maxZ + m.z)).inflate(0.3);
        for (Entity e : m_9236_().m_6249_(this, path, e -> e instanceof LivingEntity && e.m_6084_() && (leftOwner || e != owner) && !met.contains(e))
                .stream().sorted(Comparator.comparingDouble(e -> e.distanceToSqr(m_20182_()))).toList()) {
            met.add(e);
            m_6532_(new EntityHitResult(e));
            if (m_213877_()) return;
        }
        m = m_20184_();
        m_6034_(m_20185_() + m.x, m_20186_() + m.y, m_20189_() + m.z);
        inGround = m_9236_().m_8055_(m_20183_()).m_60815_();
        m_20256_(inGround ? Vec3.f_82478_ : m.m_82490_(0.99).m_82520_(0, isNoGravity() ? 0 : -0.05, 0));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity owner = m_19749_();
        int damage = (int) Math.ceil(m_20184_().length() * 2.0);
        if (result.m_82443_().m_6469_(m_269291_().arrow(this, owner == null ? this : owner), damage)) m_146870_();
        else m_20256_(m_20184_().m_82490_(-0.1));
    }
}
