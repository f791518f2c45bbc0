// Stand-in for Minecraft 1.20.1: a projectile and its owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }
    public void setOwner(Entity owner) { m_5602_(owner); }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        return ownerUUID == null ? null : m_9236_().getEntityByUUID(ownerUUID);
    }
    public Entity getOwner() { return m_19749_(); }

    /**
     * A projectile's hit, called by subclasses when they hit something. Forge's ProjectileImpactEvent fires first:
     * canceled, or SKIP_ENTITY on an entity hit, the hit is skipped (the projectile flies on); otherwise an entity
     * hit goes to m_5790_ (onHitEntity).
     */
    protected void m_6532_(HitResult result) {
        ProjectileImpactEvent e = new ProjectileImpactEvent(this, result);
        if (MinecraftForge.EVENT_BUS.post(e)) return;
        if (result.getType() != HitResult.Type.ENTITY) return;
        if (e.getImpactResult() != ProjectileImpactEvent.ImpactResult.SKIP_ENTITY) m_5790_((EntityHitResult) result);
    }
    protected void onHit(HitResult result) { m_6532_(result); }

    protected void m_5790_(EntityHitResult result) {}
    protected void onHitEntity(EntityHitResult result) { m_5790_(result); }
}
