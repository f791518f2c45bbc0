/*
 * Grants a group buff for the twilight special effect on each blade update. Four conditions must
 * hold: the blade has the effect, it is selected, its holder is a player whose experience level
 * makes the effect active, and the code runs on the server. Then the wielder and other players in
 * a cube 16 blocks out from the wielder's eyes receive strength, regeneration and resistance for
 * 100 ticks.
 */
package com.valvovan.scorchfrost;

import java.util.List;

import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Twilight special effect: when the blade is wielded (selected),
 * buffs the player and players within 16 blocks with strength/regen/resistance.
 */
public class TwilightHandler {

    @SubscribeEvent
    public static void onSlashBladeUpdate(SlashBladeEvent.UpdateEvent event) {
        if (!event.getSlashBladeState().hasSpecialEffect(ScorchSpecialEffects.TWILIGHT.getId())) return;
        if (!event.isSelected()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        int xpLevel = player.experienceLevel;
        // The player's experience level decides whether the effect is active, so low-level
        // wielders get no buff.
        if (!SpecialEffect.isEffective(ScorchSpecialEffects.TWILIGHT.get(), xpLevel)) return;

        Level level = player.level();
        if (level.isClientSide) return;

        giveBuffs(player);

        Vec3 eye = player.getEyePosition(1.0F);
        double radius = 16.0;
        AABB area = new AABB(
                eye.x - radius, eye.y - radius, eye.z - radius,
                eye.x + radius, eye.y + radius, eye.z + radius);

        // The wielder is excluded both as the except argument and by the predicate, so it is
        // buffed only once, by the call above.
        List<Entity> nearby = level.getEntities(player, area,
                e -> e instanceof Player && e != player);
        for (Entity e : nearby) {
            giveBuffs((Player) e);
        }
    }

    private static void giveBuffs(Player player) {
        give(player, "minecraft:strength", 0, 100);
        give(player, "minecraft:regeneration", 1, 100);
        give(player, "minecraft:resistance", 1, 100);
    }

    private static void give(Player player, String effectId, int amplifier, int duration) {
        // Effects are looked up by id, and an id missing from the registry is skipped silently.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
        if (effect != null) {
            player.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        }
    }
}
