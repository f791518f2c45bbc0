// Stand-in for Minecraft 1.20.1: a damage source, its type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder.Reference<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        // A holder that is not a Holder.Reference fails this cast, while Minecraft accepts any
        // holder.
        this.type = (Holder.Reference<DamageType>) type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Holder<DamageType> m_269150_() { return type; }
    public DamageType type() { return type.m_203334_(); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_205785_().equals(key); }
    public boolean is(ResourceKey<DamageType> key) { return m_276093_(key); }
    public Entity m_7639_() { return causingEntity; }
    public Entity getEntity() { return m_7639_(); }
    public Entity m_7640_() { return directEntity; }
    public Entity getDirectEntity() { return m_7640_(); }
    public String getMsgId() { return type().msgId(); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
