// Stand-in for Minecraft 1.20.1: the vanilla mob effects, registered under their 1.20.1 ids.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19596_ = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x7CAFC6).addAttributeModifier(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect MOVEMENT_SPEED = f_19596_;
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81).addAttributeModifier(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect MOVEMENT_SLOWDOWN = f_19597_;
    /**
     * Haste, mining fatigue, luck and unluck carry no attribute modifiers here, unlike Minecraft,
     * which gives them attack-speed or luck modifiers.
     */
    public static final MobEffect f_19598_ = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043));
    public static final MobEffect f_19599_ = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217));
    /**
     * The 3.0 sits on the modifier itself, whereas Minecraft registers strength and weakness as
     * attack-damage effects whose modifier is 0.0 and whose per-level amount comes from the
     * effect; weakness at -4.0 is built the same way here.
     */
    public static final MobEffect f_19600_ = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFC700).addAttributeModifier(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect DAMAGE_BOOST = f_19600_;
    /**
     * Instant health and instant damage are plain effects here, not Minecraft's instantaneous
     * effect class.
     */
    public static final MobEffect HEAL = register("instant_health", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423));
    public static final MobEffect HARM = register("instant_damage", new MobEffect(MobEffectCategory.HARMFUL, 0xA9656A));
    static { register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFDFF84)); }
    public static final MobEffect f_19604_ = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB));
    public static final MobEffect f_19606_ = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final MobEffect DAMAGE_RESISTANCE = f_19606_;
    public static final MobEffect f_19607_ = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final MobEffect FIRE_RESISTANCE = f_19607_;
    static { register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 0x98DAC0)); }
    public static final MobEffect f_19609_ = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66));
    public static final MobEffect f_19612_ = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48).addAttributeModifier(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect WEAKNESS = f_19613_;
    public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363));
    public static final MobEffect f_19615_ = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x736156));
    public static final MobEffect HEALTH_BOOST = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF87D23).addAttributeModifier(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5));
    static { register("saturation", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423)); }
    static { register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061)); }
    static { register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF)); }
    static { register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 0x59C106)); }
    public static final MobEffect f_19590_ = register("unluck", new MobEffect(MobEffectCategory.HARMFUL, 0xC0A44D));
    static { register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFEFD1)); }
    static { register("conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 0x1DC2D1)); }
    static { register("dolphins_grace", new MobEffect(MobEffectCategory.BENEFICIAL, 0x88A3BE)); }
    static { register("bad_omen", new MobEffect(MobEffectCategory.NEUTRAL, 0x0B6138)); }
    static { register("hero_of_the_village", new MobEffect(MobEffectCategory.BENEFICIAL, 0x44FF44)); }
    public static final MobEffect f_216964_ = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));

    private static MobEffect register(String id, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", id), effect);
    }
}
