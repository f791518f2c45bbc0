// Stand-in for SlashBlade: the state a blade stack carries, its capability provider, saved with the stack.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class SlashBladeState implements ISlashBladeState, ICapabilityProvider {
    private String translationKey = "";
    private int colorCode = 0xFF3333FF;
    private ResourceLocation model, texture, slashArtsKey;
    private ResourceLocation comboSeq = ComboStateRegistry.NONE.getId();
    private float baseAttackModifier;
    private int proudSoul;
    private boolean broken;
    private long lastActionTime;
    private final List<ResourceLocation> specialEffects = new ArrayList<>();

    @Override public String getTranslationKey() { return translationKey; }
    @Override public void setTranslationKey(String key) { translationKey = key == null ? "" : key; }
    /** As a colour: the alpha is always opaque. */
    @Override public int getColorCode() { return colorCode; }
    @Override public void setColorCode(int code) { colorCode = 0xFF000000 | code; }
    @Override public Optional<ResourceLocation> getModel() { return Optional.ofNullable(model); }
    @Override public void setModel(ResourceLocation model) { this.model = model; }
    @Override public Optional<ResourceLocation> getTexture() { return Optional.ofNullable(texture); }
    @Override public void setTexture(ResourceLocation texture) { this.texture = texture; }
    @Override public float getBaseAttackModifier() { return baseAttackModifier; }
    @Override public void setBaseAttackModifier(float v) { baseAttackModifier = v; }
    @Override public int getProudSoulCount() { return proudSoul; }
    @Override public void setProudSoulCount(int count) { proudSoul = Math.max(0, count); }
    @Override public boolean isBroken() { return broken; }
    @Override public void setBroken(boolean broken) { this.broken = broken; }
    @Override public ResourceLocation getSlashArtsKey() { return slashArtsKey; }
    @Override public void setSlashArtsKey(ResourceLocation key) { slashArtsKey = key; }
    @Override public ResourceLocation getComboSeq() { return comboSeq; }
    @Override public void setComboSeq(ResourceLocation seq) { comboSeq = seq == null ? ComboStateRegistry.NONE.getId() : seq; }
    @Override public long getLastActionTime() { return lastActionTime; }
    @Override public void setLastActionTime(long time) { lastActionTime = time; }

    @Override public List<ResourceLocation> getSpecialEffects() { return specialEffects; }
    @Override public boolean addSpecialEffect(ResourceLocation se) {
        return BuiltInRegistries.registry(SpecialEffect.REGISTRY_KEY).containsKey(se) && specialEffects.add(se);
    }
    @Override public boolean removeSpecialEffect(ResourceLocation se) { return specialEffects.remove(se); }
    @Override public boolean hasSpecialEffect(ResourceLocation se) { return specialEffects.contains(se); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == ItemSlashBlade.BLADESTATE ? LazyOptional.of(() -> this).cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putString("translationKey", translationKey);
        tag.putInt("SummonedSwordColor", colorCode);
        if (model != null) tag.putString("ModelName", model.toString());
        if (texture != null) tag.putString("TextureName", texture.toString());
        if (slashArtsKey != null) tag.putString("SpecialAttackType", slashArtsKey.toString());
        tag.putString("currentCombo", comboSeq.toString());
        tag.putFloat("baseAttackModifier", baseAttackModifier);
        tag.putInt("proudSoul", proudSoul);
        tag.putBoolean("isBroken", broken);
        tag.putLong("lastActionTime", lastActionTime);
        ListTag list = new ListTag();
        specialEffects.forEach(se -> list.add(new Tag.Value(Tag.TAG_STRING, se.toString())));
        tag.put("SpecialEffects", list);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        translationKey = tag.getString("translationKey");
        colorCode = tag.getInt("SummonedSwordColor");
        model = ResourceLocation.tryParse(tag.getString("ModelName"));
        texture = ResourceLocation.tryParse(tag.getString("TextureName"));
        slashArtsKey = ResourceLocation.tryParse(tag.getString("SpecialAttackType"));
        setComboSeq(ResourceLocation.tryParse(tag.getString("currentCombo")));
        baseAttackModifier = tag.getFloat("baseAttackModifier");
        proudSoul = tag.getInt("proudSoul");
        broken = tag.getBoolean("isBroken");
        lastActionTime = tag.getLong("lastActionTime");
        specialEffects.clear();
        tag.getList("SpecialEffects", Tag.TAG_STRING).forEach(t -> specialEffects.add(new ResourceLocation(t.getAsString())));
    }
}
