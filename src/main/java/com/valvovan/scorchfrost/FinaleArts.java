package com.valvovan.scorchfrost;

import java.util.List;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Combo Art — 终幕的狂欢 (Grand Finale of Carnival)
 * 1. Fires a ring of 16 DriveHelper projectiles around the player.
 * 2. Sets the health of every nearby non-player, non-animal living entity
 *    to 90% of its maximum.
 * 3. Drops the player's own health to a single point.
 */
public class FinaleArts extends SlashArts {

    public static final ResourceLocation ID =
            new ResourceLocation("scorchfrost", "finale_carnival");

    /**
     * Every combo-state supplier returns NONE, so this art leads into no follow-up state.
     */
    public FinaleArts() {
        super(entity -> ComboStateRegistry.NONE.getId());
        setComboStateJust(entity -> ComboStateRegistry.NONE.getId());
        setComboStateSuper(entity -> ComboStateRegistry.NONE.getId());
    }

    public ResourceLocation doArts(ArtsType type, LivingEntity user) {
        // Every art but a Fail (a just one too) on a ServerPlayer triggers the effect. Every other
        // case just returns NONE.
        if (type != ArtsType.Fail
                && user instanceof ServerPlayer sp) {
            execute(sp);
        }
        return ComboStateRegistry.NONE.getId();
    }

    public static void execute(ServerPlayer player) {
        Level level = player.m_9236_();
        if (level.f_46443_) return;

        // Phase 1: light-blue sword-aura ring
        int color = 0xADD8E6;
        for (int i = 0; i < 16; i++) {
            // 16 shots spaced 22.5° apart, covering 0° through 337.5°.
            DriveHelper.fire(player, 0, i * (360f / 16f), color);
        }

        // Phase 2: AoE — set all nearby non-player, non-animal mobs to 90% of max HP
        Vec3 eye = player.m_20299_(1.0f);
        double radius = 16.0;
        // A cube 32 blocks wide centred on eye, not a sphere, so its corners reach about 27.7
        // blocks out.
        AABB box = new AABB(eye.f_82479_ - radius, eye.f_82480_ - radius, eye.f_82481_ - radius,
                eye.f_82479_ + radius, eye.f_82480_ + radius, eye.f_82481_ + radius);
        // Passing the player as the excluded entity keeps the caster out of the list.
        List<Entity> nearby = level.m_6249_(player, box, e -> true);
        int hit = 0;
        for (Entity e : nearby) {
            if (!(e instanceof LivingEntity le)) continue;
            if (le instanceof Player || le instanceof Animal) continue;
            // Health is set rather than reduced, so a mob already below 90% is healed up to it.
            // For example, max 20 becomes 18.
            le.m_21153_(le.m_21233_() * 0.9f);
            hit++;
        }

        // Drop the player to a single health point
        player.m_21153_(1.0f);

        ScorchFrostMod.LOGGER.info("[ScorchFrost] finale_carnival executed, hit " + hit + " entities");
    }
}
