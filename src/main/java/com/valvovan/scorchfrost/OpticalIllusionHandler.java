/*
 * Cancels a projectile's hit on a player holding a slash blade with the optical_illusion special
 * effect, then, on the server, moves that player a short random distance sideways.
 * `onProjectileImpact` filters the event and marks the impact as skipped. It picks a random
 * horizontal offset and searches a few blocks down at the target column for ground. It then moves
 * the player and applies a brief effect with no particles or icon. It spawns particles at both
 * ends, plays a sound and sends a chat message. `holdsOpticalIllusion` is the only gate on the
 * held item.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class OpticalIllusionHandler {
    private static final ResourceLocation OPTICAL_ILLUSION =
            new ResourceLocation("scorchfrost", "optical_illusion");

    private OpticalIllusionHandler() {
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only entity hits matter; block hits and misses leave the event untouched.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hitResult)) return;
        if (!(hitResult.m_82443_() instanceof Player player)) return;
        // Players whose held blade lacks the effect are hit normally.
        if (!holdsOpticalIllusion(player)) return;

        // The skip is set before the server-side check below, so the impact is skipped on both
        // sides while only the server teleports.
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);

        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        double startX = player.m_20185_();
        double startY = player.m_20186_();
        double startZ = player.m_20189_();

        // Angle and distance each take one random draw: draws 0.25 and 0.5 give angle π/2 and
        // distance 2.5, so the offset is (0, 2.5) along Z.
        double angle = player.m_217043_().m_188501_() * Math.PI * 2.0;
        double distance = 2.0 + player.m_217043_().m_188501_() * 1.0;
        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;
        double targetX = startX + offsetX;
        double targetZ = startZ + offsetZ;
        double targetY = startY;

        // Look up to 3 blocks down for solid ground at the destination
        for (int down = 0; down <= 3; down++) {
            // The search column steps down from the player's own feet height, not from the
            // target's, so the first block passing the state test sets the landing height.
            BlockPos below = new BlockPos(
                    (int) Math.floor(targetX),
                    (int) Math.floor(startY) - down,
                    (int) Math.floor(targetZ)
            );
            if (level.m_8055_(below).m_60815_()) {
                // With startY 64.0 and the first passing block found at y 62 (down = 2), targetY
                // becomes 63.0; if none of the four blocks passes, targetY stays at startY.
                targetY = below.m_123342_() + 1.0;
                break;
            }
        }

        player.m_6027_(targetX, targetY, targetZ);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));

        // Matching particle bursts mark where the player left and where they arrived.
        level.m_8767_(ParticleTypes.f_123767_, startX, startY + 1.0, startZ, 20, 0.3, 0.6, 0.3, 0.05);
        level.m_8767_(ParticleTypes.f_123767_, targetX, targetY + 1.0, targetZ, 20, 0.3, 0.6, 0.3, 0.05);
        level.m_6269_(null, player, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6f, 1.0f);
        player.m_5661_(Component.m_237113_("§7警告:检测到远程杀伤性物体靠近，已自动规避"), false);
    }

    private static boolean holdsOpticalIllusion(Player player) {
        // The stack must be an ItemSlashBlade and its blade-state capability must list
        // OPTICAL_ILLUSION; a stack without the capability yields false.
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map((ISlashBladeState state) -> state.hasSpecialEffect(OPTICAL_ILLUSION))
                .orElse(false);
    }
}
