// Stand-in for Minecraft 1.20.1: a mob effect, with its tick rule, its attribute modifiers and the vanilla
// effects' own behaviour (regeneration, poison, wither, instant health and damage, absorption, health boost).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; }
    public MobEffectCategory getCategory() { return m_19483_(); }
    public int getColor() { return color; }
    public boolean isInstantenous() { return this == MobEffects.HEAL || this == MobEffects.HARM; }

    public MobEffect addAttributeModifier(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, op));
        return this;
    }

    /** Applies once per tick that isDurationEffectTick allows. */
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Hunger and saturation do nothing here, unlike Minecraft, where they change a player's
        // food data.
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().wither(), 1.0F);
        } else if (this == MobEffects.HEAL) {
            entity.m_5634_(Math.max(4 << amplifier, 0));
        } else if (this == MobEffects.HARM) {
            entity.m_6469_(entity.m_269291_().m_269425_(), 6 << amplifier);
        }
    }

    public boolean m_6584_(int duration, int amplifier) {
        int k;
        // Hunger falls through to false below, where Minecraft ticks it every tick.
        if (this == MobEffects.f_19605_) k = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) k = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) k = 40 >> amplifier;
        else return isInstantenous() && duration >= 1;
        return k <= 0 || duration % k == 0;
    }
    public boolean isDurationEffectTick(int duration, int amplifier) { return m_6584_(duration, amplifier); }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attr, m) -> {
            AttributeInstance inst = entity.getAttribute(attr);
            if (inst == null) return;
            inst.removeModifier(m.getId());
            inst.addTransientModifier(new AttributeModifier(m.getId(), m.getName(), m.getAmount() * (amplifier + 1), m.getOperation()));
        });
        if (this == MobEffects.ABSORPTION) entity.setAbsorptionAmount(entity.m_6103_() + 4 * (amplifier + 1));
    }

    public void removeAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attr, m) -> {
            AttributeInstance inst = entity.getAttribute(attr);
            if (inst != null) inst.removeModifier(m.getId());
        });
        if (this == MobEffects.ABSORPTION) entity.setAbsorptionAmount(Math.max(0, entity.m_6103_() - 4 * (amplifier + 1)));
        if (this == MobEffects.HEALTH_BOOST && entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
    }

    @Override public String toString() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(this)); }
}
