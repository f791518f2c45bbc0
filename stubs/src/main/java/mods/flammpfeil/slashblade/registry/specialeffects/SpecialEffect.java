// Stand-in for SlashBlade: a special effect a blade can hold; it works for a player whose XP level has reached
// its request level.
package mods.flammpfeil.slashblade.registry.specialeffects;

import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SpecialEffect {
    public static final ResourceKey<Registry<SpecialEffect>> REGISTRY_KEY = ResourceKey.createRegistryKey(SlashBlade.prefix("special_effect"));

    private final int requestLevel;

    public SpecialEffect(int requestLevel) { this.requestLevel = requestLevel; }

    public static boolean isEffective(SpecialEffect se, int level) { return se.requestLevel <= level; }
    public static boolean isEffective(ResourceLocation id, int level) { return isEffective(get(id), level); }
    public static int getRequestLevel(ResourceLocation id) { return get(id).requestLevel; }
    /** The effect's name: the translation se.<namespace>.<path> of a registered effect. */
    public static Component getDescription(ResourceLocation id) { get(id); return Component.m_237115_("se." + id.m_135827_() + "." + id.m_135815_().replace('/', '.')); }

    private static SpecialEffect get(ResourceLocation id) {
        SpecialEffect se = BuiltInRegistries.registry(REGISTRY_KEY).m_7745_(id);
        if (se == null) throw new NullPointerException("SpecialEffect with id " + id + " not found!");
        return se;
    }
}
