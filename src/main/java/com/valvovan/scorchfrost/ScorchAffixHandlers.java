/*
 * Holds two affix handlers for the scorch blade. onWuchangshi runs on each selected-blade update
 * and, when the blade has WUCHANGSHI and SpecialEffect.isEffective accepts the player's f_36078_
 * value, reapplies five short potion effects through give. onZaiwuwo runs when a Monster is hurt
 * by a player holding a blade whose id is ScorchFrostMod.BLADE_ID and whose state has ZAIWUWO; it
 * then calls m_21153_(0.0f) on the target. Both handlers swallow every throwable.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Passive / procedural affixes: wuchangshi buffs, zaiwuwo kill. */
public class ScorchAffixHandlers {

    @SubscribeEvent
    public static void onWuchangshi(SlashBladeEvent.UpdateEvent event) {
        try {
            // A null blade state throws here and is swallowed by the catch, so the update is
            // ignored.
            if (!event.getSlashBladeState().hasSpecialEffect(ScorchSpecialEffects.WUCHANGSHI.getId())) return;
            if (!event.isSelected()) return;
            if (!(event.getEntity() instanceof Player player)) return;
            int level = player.f_36078_;
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.WUCHANGSHI.get(), level)) return;
            give(player, "minecraft:resistance", 3, 40);
            give(player, "minecraft:strength", 2, 40);
            give(player, "minecraft:speed", 0, 40);
            give(player, "minecraft:fire_resistance", 0, 40);
            give(player, "minecraft:regeneration", 1, 40);
        } catch (Throwable ignored) { }
    }

    @SubscribeEvent
    public static void onZaiwuwo(LivingHurtEvent event) {
        try {
            // The damage source's m_7640_ entity must be a Player; other sources are ignored.
            if (!(event.getSource().m_7640_() instanceof Player player)) return;
            LivingEntity target = event.getEntity();
            if (!(target instanceof Monster)) return;
            // Targets whose m_21233_() is 1000 or more are exempt.
            if (target.m_21233_() >= 1000.0f) return;
            ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);
            // The blade is identified through BladeIds rather than the state's translation key,
            // and only the main hand is checked.
            ResourceLocation bladeId = BladeIds.get(mainHand.m_41720_(), mainHand);
            if (!ScorchFrostMod.BLADE_ID.equals(bladeId)) return;
            // A stack without the BLADESTATE capability gives null and is skipped.
            ISlashBladeState state = mainHand.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
            if (state == null || !state.hasSpecialEffect(ScorchSpecialEffects.ZAIWUWO.getId())) return;
            target.m_21153_(0.0f);
        } catch (Throwable ignored) { }
    }

    /**
     * Resolves the effect by registry id; an unknown id gives null and is skipped. duration is in
     * ticks and amp is zero-based.
     */
    private static void give(Player player, String id, int amp, int duration) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect != null) {
            player.m_7292_(new MobEffectInstance(effect, duration, amp));
        }
    }
}
