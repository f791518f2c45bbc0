/*
 * Lays snow around a server-side player whose main-hand blade is active, and clears that snow when
 * the blade is not. The blade is active when its state carries the BUCHUNCHUN special effect or
 * its BladeIds id equals ScorchFrostMod.BLADE_ID; it must then also pass SpecialEffect.isEffective
 * for BUCHUNCHUN with the player's f_36078_. On every tenth tick of an active player, snow placed
 * more than 9 blocks away is removed and fresh snow is set on the first non-air block of each
 * column in a 9-block disc. Each placed position is remembered in PLACED, so clearing touches only
 * positions this handler set.
 */
package com.valvovan.scorchfrost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class SnowHandler {

    /**
     * Positions are tracked per player UUID, so a respawned player still clears what was placed
     * before. A player's entry is emptied by clearAll but never removed from the map.
     */
    private static final Map<UUID, Set<BlockPos>> PLACED = new HashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Any throwable stops this pass silently and leaves PLACED as it stood at that point.
        try {
            if (!(event.getEntity() instanceof Player player)) return;
            Level level = player.m_9236_();
            if (level.f_46443_) return;

            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            ResourceLocation bladeId = BladeIds.get(stack.m_41720_(), stack);

            ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
            // Either source of activity is enough, and the isEffective check below still applies
            // to both.
            boolean active = (state != null && state.hasSpecialEffect(ScorchSpecialEffects.BUCHUNCHUN.getId()))
                || (ScorchFrostMod.BLADE_ID.equals(bladeId));

            if (!active) {
                clearAll(level, player);
                return;
            }

            int xpLevel = player.f_36078_;
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.BUCHUNCHUN.get(), xpLevel)) {
                clearAll(level, player);
                return;
            }

            // Placement and pruning run only on every 10th tick of this player.
            if (player.f_19797_ % 10 != 0) return;

            // These lookups run on each pass, and if either block is missing, nothing is placed or
            // pruned.
            Block snowBlock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:snow"));
            Block airBlock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:air"));
            if (snowBlock == null || airBlock == null) return;

            double px = player.m_20185_();
            double py = player.m_20186_();
            double pz = player.m_20189_();

            int startX = (int) Math.floor(px);
            int startY = (int) Math.floor(py);
            int startZ = (int) Math.floor(pz);

            Set<BlockPos> placed = PLACED.computeIfAbsent(player.m_20148_(), p -> new HashSet<>());

            // Remove snow that is now out of range
            Iterator<BlockPos> it = placed.iterator();
            while (it.hasNext()) {
                BlockPos pos = it.next();
                double dx = (pos.m_123341_() + 0.5) - px;
                double dy = (pos.m_123342_() + 0.5) - py;
                double dz = (pos.m_123343_() + 0.5) - pz;

                // 81 is 9 squared, measured from the block centre. The entry is dropped even when
                // the block no longer holds snow.
                if (dx * dx + dy * dy + dz * dz > 81.0) {
                    if (level.m_8055_(pos).m_60734_() == snowBlock) {
                        level.m_46597_(pos, airBlock.m_49966_());
                    }
                    it.remove();
                }
            }

            // Scan downward for the first solid block in each column and lay snow on top
            for (int dx = -9; dx <= 9; dx++) {
                for (int dz = -9; dz <= 9; dz++) {
                    // Columns are kept to a disc: dx=6, dz=6 gives 72 and is scanned, while dx=7,
                    // dz=7 gives 98 and is skipped.
                    if (dx * dx + dz * dz > 81) continue;

                    // Scans from two above the feet block down to four below. A column already
                    // topped with snow, or one with no non-air block in that range, gets nothing.
                    for (int dy = 2; dy >= -4; dy--) {
                        BlockState columnState = level.m_8055_(new BlockPos(startX + dx, startY + dy, startZ + dz));
                        if (columnState.m_60734_() == airBlock) continue;
                        if (columnState.m_60734_() == snowBlock) {
                            break;
                        }
                        // For example, feet at y 64.3 on a block at 63 give startY 64. Offsets dy
                        // 2 to 0 are air, dy -1 hits the block, and snow goes at 64.
                        BlockPos top = new BlockPos(startX + dx, startY + dy + 1, startZ + dz);
                        if (level.m_8055_(top).m_60734_() == airBlock) {
                            level.m_46597_(top, snowBlock.m_49966_());
                            placed.add(top);
                        }
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Removes only positions that still hold snow, then empties the set. A player with no entry,
     * or with an empty one, returns at once.
     */
    private static void clearAll(Level level, Player player) {
        Set<BlockPos> placed = PLACED.get(player.m_20148_());
        if (placed == null || placed.isEmpty()) return;

        Block snowBlock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:snow"));
        Block airBlock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:air"));
        if (snowBlock == null || airBlock == null) return;

        for (BlockPos pos : placed) {
            if (level.m_8055_(pos).m_60734_() == snowBlock) {
                level.m_46597_(pos, airBlock.m_49966_());
            }
        }
        placed.clear();
    }
}
