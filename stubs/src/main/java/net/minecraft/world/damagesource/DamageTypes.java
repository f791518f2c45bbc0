// Stand-in for Minecraft 1.20.1: the vanilla damage types that the mod and the host use, by their 1.20.1 ids.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these keys of Minecraft's many damage types are defined.
 */
public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> f_268440_ = key("thorns");
    ResourceKey<DamageType> THORNS = f_268440_;
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> STING = key("sting");
    ResourceKey<DamageType> WITHER = key("wither");
    ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> ARROW = key("arrow");

    /** The damage-type registry's contents, as the game's data pack defines them. */
    Map<ResourceKey<DamageType>, DamageType> DEFAULTS = defaults();

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
    }

    private static Map<ResourceKey<DamageType>, DamageType> defaults() {
        Map<ResourceKey<DamageType>, DamageType> m = new LinkedHashMap<>();
        // In both loops msgId is the key's path, so player_attack, mob_attack and indirect_magic
        // get that text where Minecraft uses player, mob and indirectMagic.
        for (ResourceKey<DamageType> k : new ResourceKey[]{GENERIC, PLAYER_ATTACK, MOB_ATTACK, STING, ARROW})
            m.put(k, new DamageType(k.m_135782_().m_135815_(), false));
        for (ResourceKey<DamageType> k : new ResourceKey[]{MAGIC, INDIRECT_MAGIC, THORNS, WITHER, FALL})
            m.put(k, new DamageType(k.m_135782_().m_135815_(), true));
        m.put(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", true, true, true, false));
        m.put(GENERIC_KILL, new DamageType("genericKill", true, true, true, false));
        m.put(LIGHTNING_BOLT, new DamageType("lightningBolt", false, false, false, true));
        m.put(ON_FIRE, new DamageType("onFire", false, false, true, true));
        return m;
    }
}
