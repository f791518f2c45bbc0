// Stand-in for SlashBlade: a named blade, read from a data file
// (data/<namespace>/slashblade/named_blades/<name>.json: name, item, render {model, texture,
// summon_sword_color}, properties {attack_base, slash_art, sword_type, special_effects}). getBlade builds its stack.
package mods.flammpfeil.slashblade.registry.slashblade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.event.SlashBladeRegistryEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.item.SwordType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

public class SlashBladeDefinition {
    public static final ResourceKey<Registry<SlashBladeDefinition>> REGISTRY_KEY = ResourceKey.createRegistryKey(SlashBlade.prefix("named_blades"));

    private final ResourceLocation item, name, model, texture;
    private final int color;
    private final PropertiesDefinition stateDefinition;

    public SlashBladeDefinition(ResourceLocation item, ResourceLocation name, ResourceLocation model, ResourceLocation texture, int color,
                                PropertiesDefinition stateDefinition) {
        this.item = item;
        this.name = name;
        this.model = model;
        this.texture = texture;
        this.color = color;
        this.stateDefinition = stateDefinition;
    }

    public static SlashBladeDefinition fromJson(JsonObject json) {
        JsonObject render = json.has("render") ? json.getAsJsonObject("render") : new JsonObject();
        JsonObject props = json.has("properties") ? json.getAsJsonObject("properties") : new JsonObject();
        List<SwordType> types = new ArrayList<>();
        // Names that match no SwordType constant are skipped. This stub's enum has only BROKEN, so
        // types SlashBlade also defines, such as SEALED, drop out here.
        for (String t : strings(props, "sword_type"))
            Arrays.stream(SwordType.values()).filter(v -> v.name().equalsIgnoreCase(t)).forEach(types::add);
        PropertiesDefinition state = new PropertiesDefinition(rl(props, "slash_art"),
                props.has("attack_base") ? props.get("attack_base").getAsFloat() : 4.0F, types,
                strings(props, "special_effects").stream().map(ResourceLocation::new).toList());
        ResourceLocation item = rl(json, "item");
        return new SlashBladeDefinition(item != null ? item : SlashBlade.prefix("slashblade"), rl(json, "name"), rl(render, "model"),
                rl(render, "texture"), render.has("summon_sword_color") ? render.get("summon_sword_color").getAsInt() : 0xFF3333FF, state);
    }

    private static ResourceLocation rl(JsonObject o, String key) { return o.has(key) ? new ResourceLocation(o.get(key).getAsString()) : null; }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (var e : (JsonArray) o.get(key)) out.add(e.getAsString());
        return out;
    }

    public ResourceLocation getName() { return name; }
    public String getTranslationKey() { return "item." + name.m_135827_() + "." + name.m_135815_().replace('/', '.'); }
    public PropertiesDefinition getStateDefinition() { return stateDefinition; }
    public Item getItem() { return BuiltInRegistries.ITEM.m_7745_(item); }

    public ItemStack getBlade() { return getBlade(getItem()); }

    /** The blade's stack; SlashBladeRegistryEvent.Pre fires first, and canceled, the stack is empty. */
    public ItemStack getBlade(Item bladeItem) {
        if (MinecraftForge.EVENT_BUS.post(new SlashBladeRegistryEvent.Pre(this))) return ItemStack.f_41583_;
        ItemStack result = new ItemStack(bladeItem);
        result.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            state.setBaseAttackModifier(stateDefinition.getBaseAttackModifier());
            state.setSlashArtsKey(stateDefinition.slashArt);
            stateDefinition.specialEffects.forEach(state::addSpecialEffect);
            if (stateDefinition.getDefaultType().contains(SwordType.BROKEN)) state.setBroken(true);
            state.setModel(model);
            state.setTexture(texture);
            state.setColorCode(color);
            state.setTranslationKey(getTranslationKey());
            result.m_41784_().put("bladeState", state.serializeNBT());
        });
        return result;
    }
}
