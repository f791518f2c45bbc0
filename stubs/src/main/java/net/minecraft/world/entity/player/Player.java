// Stand-in for Minecraft 1.20.1 and Forge 47: a player with inventory, abilities, XP level and the messages
// it was shown. Its tick fires Forge's PlayerTickEvent START and END around the living tick.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;
    public int f_36078_;
    /** The XP level under its Mojang name, which some of the mod's code reads: kept equal to f_36078_ each tick. */
    public int experienceLevel;
    /** Every message shown to this player: chat and action bar alike. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.f_22281_, 1.0).add(Attributes.f_22279_, 0.1F).add(Attributes.ATTACK_SPEED);
    }

    public void giveExperienceLevels(int levels) { experienceLevel = f_36078_ = Math.max(0, f_36078_ + levels); }

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return m_150109_(); }
    public Abilities m_150110_() { return abilities; }
    public Abilities getAbilities() { return m_150110_(); }
    public void m_6885_() {}
    public void onUpdateAbilities() { m_6885_(); }
    public boolean isCreative() { return abilities.f_35937_; }

    @Override public Component m_7755_() { return getCustomName() != null ? getCustomName() : Component.m_237113_(name); }
    public String getScoreboardName() { return name; }

    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    @Override public void m_213846_(Component message) { messages.add(message); }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    public void m_8119_() {
        experienceLevel = f_36078_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override protected boolean isFlying() { return abilities.f_35935_; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.f_35934_ && !source.type().bypassesInvulnerability()) return false;
        return super.m_6469_(source, amount);
    }

    /**
     * Throws the stack in front of the player. Forge's ItemTossEvent fires; canceled, the item is gone. Returns the
     * item entity, or null.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), getEyeY() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        float xr = m_146909_() * ((float) Math.PI / 180F), yr = m_146908_() * ((float) Math.PI / 180F);
        float a = f_19796_.nextFloat() * ((float) Math.PI * 2F), r = 0.02F * f_19796_.nextFloat();
        item.m_20334_(-Mth.sin(yr) * Mth.cos(xr) * 0.3F + Math.cos(a) * r,
                -Mth.sin(xr) * 0.3F + 0.1F + (f_19796_.nextFloat() - f_19796_.nextFloat()) * 0.1F,
                Mth.cos(yr) * Mth.cos(xr) * 0.3F + Math.sin(a) * r);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return null;
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return m_36176_(stack, includeThrowerName); }

    /** Right-click on an entity: Forge's EntityInteract fires first; no entity of the stand-in reacts itself. */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        return InteractionResult.PASS;
    }
    public InteractionResult interactOn(Entity entity, InteractionHand hand) { return m_36157_(entity, hand); }

    /** The inventory ticks before the living entity's own step, as in the game. */
    @Override public void aiStep() {
        inventory.tick();
        super.aiStep();
    }

    /** A player's dead body stays until it respawns. */
    @Override protected void tickDeath() { deathTime++; }

    /** At death the whole inventory drops, scattered around (the stand-in has no keepInventory rule). */
    @Override
    protected void dropAllDeathLoot(DamageSource source, List<ItemEntity> drops) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (s.m_41619_()) continue;
            inventory.setItem(i, ItemStack.f_41583_);
            ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), getEyeY() - 0.3, m_20189_(), s);
            item.m_32010_(40);
            float f = f_19796_.nextFloat() * 0.5F, a = f_19796_.nextFloat() * ((float) Math.PI * 2F);
            item.m_20334_(-Mth.sin(a) * f, 0.2, Mth.cos(a) * f);
            drops.add(item);
        }
    }

    /**
     * Attacks the entity (a left click on it): Forge hands it to the held item first, which may take it over; else a
     * melee hit at full strength: the attack damage, with the held sword's (its attribute modifier in the game), as a
     * player attack. No criticals, sweeps or enchantments here.
     */
    public void m_5706_(Entity target) {
        ItemStack held = m_21205_();
        if (held.m_41720_().onLeftClickEntity(held, this, target)) return;
        float damage = (float) getAttributeValue(Attributes.f_22281_) + (m_21205_().m_41720_() instanceof net.minecraft.world.item.SwordItem s ? s.getDamage() : 0F);
        target.m_6469_(m_269291_().m_269075_(this), damage);
    }
    public void attack(Entity target) { m_5706_(target); }
}
