// Stand-in for SlashBlade: the state part of a blade definition ("properties" in its data file).
package mods.flammpfeil.slashblade.registry.slashblade;

import java.util.List;

import mods.flammpfeil.slashblade.item.SwordType;
import net.minecraft.resources.ResourceLocation;

public class PropertiesDefinition {
    final ResourceLocation slashArt;
    final List<ResourceLocation> specialEffects;
    private final float baseAttackModifier;
    private final List<SwordType> defaultType;

    PropertiesDefinition(ResourceLocation slashArt, float baseAttackModifier, List<SwordType> defaultType, List<ResourceLocation> specialEffects) {
        this.slashArt = slashArt;
        this.baseAttackModifier = baseAttackModifier;
        this.defaultType = defaultType;
        this.specialEffects = specialEffects;
    }

    public float getBaseAttackModifier() { return baseAttackModifier; }
    public List<SwordType> getDefaultType() { return defaultType; }
}
