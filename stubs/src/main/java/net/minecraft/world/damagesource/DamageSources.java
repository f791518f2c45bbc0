// Stand-in for Minecraft 1.20.1: the factory of damage sources of one level.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * A key missing from DamageTypes.DEFAULTS gets a holder with a null value here, where
     * Minecraft's registry lookup throws.
     */
    private Holder<DamageType> holder(ResourceKey<DamageType> key) { return new Holder.Reference<>(key, DamageTypes.DEFAULTS.get(key)); }

    /**
     * Each call builds a new source, while Minecraft reuses one instance for common types such as
     * generic and magic.
     */
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource m_269264_() { return source(DamageTypes.GENERIC); }
    public DamageSource generic() { return m_269264_(); }
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC); }
    public DamageSource magic() { return m_269425_(); }
    public DamageSource m_269341_() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource m_287172_() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource genericKill() { return m_287172_(); }
    public DamageSource m_269075_(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269374_(Entity source) { return source(DamageTypes.THORNS, source); }
    public DamageSource thorns(Entity source) { return m_269374_(source); }
    public DamageSource m_269396_(LivingEntity attacker) { return source(DamageTypes.STING, attacker); }
    public DamageSource sting(LivingEntity attacker) { return m_269396_(attacker); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
}
