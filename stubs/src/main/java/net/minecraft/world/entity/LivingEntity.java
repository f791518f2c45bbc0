// Stand-in for Minecraft 1.20.1 and Forge 47 (not served by any registry): a living entity with health,
// attributes, effects, hands and armour, and the damage rules of the game: Forge's attack, hurt, damage and
// death events in their real order, honouring cancelling and changed amounts.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier sup = DefaultAttributes.getSupplier(type);
        if (sup == null) sup = createLivingAttributes().m_22265_();
        attributes = sup.createInstances();
        health = m_21233_();
        for (EquipmentSlot s : EquipmentSlot.values()) equipment.put(s, ItemStack.f_41583_);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22279_).add(Attributes.ARMOR);
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance i = attributes.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        return i.getValue();
    }

    // ── health ──────────────────────────────────────────────────────────
    public float m_21223_() { return health; }
    public float getHealth() { return m_21223_(); }
    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }
    public void setHealth(float value) { m_21153_(value); }
    public final float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
    public final float getMaxHealth() { return m_21233_(); }
    /**
     * The game's heal first posts Forge's LivingHealEvent and heals by the amount that event
     * leaves, doing nothing at zero or below; this stub posts no event.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public void heal(float amount) { m_5634_(amount); }
    public float m_6103_() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public boolean isDeadOrDying() { return health <= 0; }

    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }

    public RandomSource m_217043_() { return f_19796_; }
    public RandomSource getRandom() { return m_217043_(); }

    // ── effects ─────────────────────────────────────────────────────────
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public boolean hasEffect(MobEffect effect) { return m_21023_(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return m_21124_(effect); }

    public final boolean m_7292_(MobEffectInstance effect) { return addEffect(effect, null); }
    public final boolean addEffect(MobEffectInstance effect) { return m_7292_(effect); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (effect.m_19544_() == null || !canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect));
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().addAttributeModifiers(this, effect.m_19564_());
            return true;
        }
        int oldAmp = old.m_19564_();
        if (!old.update(effect)) return false;
        old.m_19544_().removeAttributeModifiers(this, oldAmp);
        old.m_19544_().addAttributeModifiers(this, old.m_19564_());
        return true;
    }

    /**
     * Always true in this stub; in the game undead mobs refuse regeneration and poison, and Forge
     * posts MobEffectEvent.Applicable to decide.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, activeEffects.get(effect)))) return false;
        MobEffectInstance inst = activeEffects.remove(effect);
        if (inst == null) return false;
        effect.removeAttributeModifiers(this, inst.m_19564_());
        return true;
    }

    public boolean m_21219_() { return removeAllEffects(); }

    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffect e : new ArrayList<>(activeEffects.keySet())) any |= m_21195_(e);
        return any;
    }

    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(inst.m_19544_()) != inst) continue;
            if (!inst.tick(this)) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst));
                activeEffects.remove(inst.m_19544_());
                inst.m_19544_().removeAttributeModifiers(this, inst.m_19564_());
            }
        }
    }

    // ── items ───────────────────────────────────────────────────────────
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return m_21120_(hand); }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public ItemStack m_21205_() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }
    public ItemStack m_21206_() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    // ── ticking ─────────────────────────────────────────────────────────
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (hurtTime > 0) hurtTime--;
        if (!m_9236_().f_46443_) tickEffects();
        // A dying entity skips aiStep here; the game runs aiStep every tick and calls tickDeath
        // from baseTick.
        if (isDeadOrDying()) tickDeath();
        else aiStep();
    }

    protected void tickDeath() {
        // This stub removes the entity on the client as well; the game removes it only on the
        // server.
        if (++deathTime >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (m_20202_() == null) m_7023_(Vec3.f_82478_);
    }

    /** Applies motion: gravity unless flying or weightless, drag, and the fall onto a solid block. */
    public void m_7023_(Vec3 travelVector) {
        Vec3 v = m_20184_();
        if (!isNoGravity() && !isFlying()) v = v.m_82520_(0, m_21023_(slowFalling()) && v.y < 0 ? -0.01 : -0.08, 0);
        m_6478_(MoverType.SELF, v);
        if (onGround()) v = new Vec3(v.x * 0.6, 0, v.z * 0.6);
        m_20256_(new Vec3(v.x * 0.91, v.y * 0.98, v.z * 0.91));
    }
    public void travel(Vec3 travelVector) { m_7023_(travelVector); }

    private static MobEffect slowFalling() {
        return net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.m_7745_(new net.minecraft.resources.ResourceLocation("slow_falling"));
    }

    protected boolean isFlying() { return false; }

    // ── damage ──────────────────────────────────────────────────────────
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || isDeadOrDying()) return false;
        if (source.type().isFire() && m_21023_(MobEffects.f_19607_)) return false;
        boolean fresh = true;
        // The game skips this cooldown branch for damage tagged bypasses_cooldown; this stub
        // applies it to every source.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity le) lastHurtByMob = le;
        if (attacker instanceof Player p) lastHurtByPlayer = p;
        // The game skips this knockback for damage tagged no_knockback; this stub knocks back on
        // every fresh hit that has an attacking entity.
        if (fresh && attacker != null) {
            double dx = attacker.m_20185_() - m_20185_(), dz;
            for (dz = attacker.m_20189_() - m_20189_(); dx * dx + dz * dz < 1.0E-4; dz = (Math.random() - Math.random()) * 0.01)
                dx = (Math.random() - Math.random()) * 0.01;
            m_147240_(0.4F, dx, dz);
        }
        // The game first lets a totem of undying held in either hand prevent the death; this stub
        // has no totem check.
        if (isDeadOrDying()) die(source);
        else if (fresh) m_6677_(source);
        return true;
    }

    /**
     * Pushes away from the direction (x, z); Forge's LivingKnockBackEvent may cancel it or change it. (No entity of
     * the stand-in has knockback resistance, so the strength is not reduced by it.)
     */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent e = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(e) || e.getStrength() <= 0) return;
        Vec3 v = m_20184_(), push = new Vec3(e.getRatioX(), 0, e.getRatioZ()).m_82541_().m_82490_(e.getStrength());
        m_20334_(v.x / 2 - push.x, onGround() ? Math.min(0.4, v.y / 2 + e.getStrength()) : v.y, v.z / 2 - push.z);
    }
    public void knockback(double strength, double x, double z) { m_147240_(strength, x, z); }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0) return;
        if (!source.type().bypassesArmor()) {
            double armor = getAttribute(Attributes.ARMOR) == null ? 0 : getAttributeValue(Attributes.ARMOR);
            // The game's formula divides the amount by a term that armor toughness raises; with no
            // toughness it comes down to this one, and this stub also leaves the armor items
            // undamaged.
            amount *= 1.0F - (float) Math.min(20.0, Math.max(armor * 0.2, armor - amount / 2.0)) / 25.0F;
        }
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorb = Math.max(amount - absorption, 0);
        setAbsorptionAmount(absorption - (amount - afterAbsorb));
        LivingDamageEvent dmg = new LivingDamageEvent(this, source, afterAbsorb);
        if (MinecraftForge.EVENT_BUS.post(dmg)) return;
        if (dmg.getAmount() != 0) m_21153_(m_21223_() - dmg.getAmount());
    }

    /**
     * The game also lowers the amount by protection enchantments after resistance; this stub
     * applies resistance only.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance res = m_21124_(MobEffects.f_19606_);
        if (res == null || source.type().bypassesResistance()) return amount;
        int k = (res.m_19564_() + 1) * 5;
        return Math.max(amount * (25 - k) / 25.0F, 0.0F);
    }

    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        m_9236_().m_7605_(this, (byte) 3);
        List<ItemEntity> drops = new ArrayList<>();
        dropAllDeathLoot(source, drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)))
            drops.forEach(e -> m_9236_().m_7967_(e));
    }

    /** What a death drops; a plain living entity drops nothing here. */
    protected void dropAllDeathLoot(DamageSource source, List<ItemEntity> drops) {}

    @Override public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    protected void m_6677_(DamageSource source) {}

    public boolean m_6779_(LivingEntity target) { return !(target instanceof Player p && p.m_150110_().f_35934_); }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }

    @Override public boolean m_6094_() { return m_6084_(); }
}
