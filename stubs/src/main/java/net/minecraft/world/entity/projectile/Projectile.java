// Stand-in for Minecraft 1.20.1: a projectile and its owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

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
}
