// Stand-in for SlashBlade: the blade item. Its stacks carry the blade state (BLADESTATE). Held, it fires
// SlashBladeEvent.UpdateEvent each tick and runs its combo state's tick action; a use released after a charge
// becomes the blade's slash art; its hits fire SlashBladeEvent.HitEvent; its tooltip lists its special effects.
package mods.flammpfeil.slashblade.item;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class ItemSlashBlade extends SwordItem {
    public static final Capability<ISlashBladeState> BLADESTATE = new Capability<>("slashblade:bladestate");

    public ItemSlashBlade(Tiers tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) { return new SlashBladeState(); }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        ISlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        if (state == null || !(entity instanceof LivingEntity user)) return;
        if (MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.UpdateEvent(stack, state, entity, selected))) return;
        if (!selected || level.f_46443_ || user.m_21205_() != stack) return;
        ComboState cs = ComboState.get(state.resolvCurrentComboState(user));
        if (cs != null) cs.tickAction(user);
    }

    public int m_8105_(ItemStack stack) { return 72000; }

    /** In the main hand, the attack damage is the blade state's base attack modifier. */
    @Override
    public java.util.Map<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        java.util.Map<Attribute, AttributeModifier> m = super.getAttributeModifiers(slot, stack);
        if (slot == EquipmentSlot.MAINHAND) stack.getCapability(BLADESTATE).ifPresent(s -> m.put(Attributes.f_22281_,
                new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", s.getBaseAttackModifier(), AttributeModifier.Operation.ADDITION)));
        return m;
    }

    /** The tooltip: a line for each special effect with its request level (sword type, kill count, slash art lines left out). */
    @Override
    public void m_7373_(ItemStack stack, Level level, java.util.List<Component> tooltip, TooltipFlag flag) {
        stack.getCapability(BLADESTATE).ifPresent(s -> s.getSpecialEffects().forEach(se -> {
            int lv = SpecialEffect.getRequestLevel(se);
            tooltip.add(Component.m_237110_("slashblade.tooltip.special_effect", SpecialEffect.getDescription(se), Component.m_237113_(lv > 0 ? "" + lv : "")));
        }));
    }

    /** The use ends: the ticks it lasted are the charge handed to the blade state (the slash art). */
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!level.f_46443_) stack.getCapability(BLADESTATE).ifPresent(s -> s.doChargeAction(user, m_8105_(stack) - timeLeft));
    }

    /** A left click on an entity starts the combo: its first state, combo_a1, slashes (roll -10, muted, ratio 0.44). */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, net.minecraft.world.entity.player.Player player, Entity entity) {
        if (!stack.getCapability(BLADESTATE).isPresent()) return false;
        mods.flammpfeil.slashblade.util.AttackManager.doSlash(player, -10, net.minecraft.world.phys.Vec3.f_82478_, true, false, 0.44);
        return true;
    }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.getCapability(BLADESTATE).ifPresent(s -> MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.HitEvent(stack, s, target, attacker)));
        return true;
    }
}
