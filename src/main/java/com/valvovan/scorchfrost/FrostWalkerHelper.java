/*
 * Turns still water sources one layer below centerPos into frosted ice while the entity stands on
 * the ground. freeze scans a square of columns, keeps those with air at centerPos height and with
 * the water block within radius of the entity's own position, then places the ice and schedules
 * its tick.
 */
package com.valvovan.scorchfrost;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 类似冰霜行者：实体着地时把周围的静止水源方块冻成寿命有限的 frosted_ice。
 */
public final class FrostWalkerHelper {

    private FrostWalkerHelper() {}

    /**
     * 冻结半径为 min(16, 2 + lv)，只处理上方为空气的水源方块。
     */
    public static void freeze(LivingEntity living, Level level, BlockPos centerPos, int lv) {
        // Airborne entities freeze nothing.
        if (!living.onGround()) {
            return;
        }

        BlockState frostedIce = Blocks.FROSTED_ICE.defaultBlockState();
        // Radius grows by one per level and is capped: lv 0 gives 2, and lv 14+ gives 16. lv -3 or
        // lower makes radius negative, and the loops never run.
        int radius = Math.min(16, 2 + lv);
        // Squared once so each candidate is compared by squared distance without a square root;
        // radius 3 gives 9.
        double maxDistSq = (double) radius * (double) radius;

        int cx = centerPos.getX();
        int cy = centerPos.getY();
        int cz = centerPos.getZ();
        double ax = living.getX();
        double ay = living.getY();
        double az = living.getZ();

        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

        // The scan covers (2·radius+1)² columns, such as 7×7 for radius 3, but only blocks at cy -
        // 1 are changed.
        for (int xo = -radius; xo <= radius; xo++) {
            for (int zo = -radius; zo <= radius; zo++) {
                // 水面上方必须是空气
                mpos.set(cx + xo, cy, cz + zo);
                if (!level.getBlockState(mpos).isAir()) {
                    continue;
                }

                mpos.set(cx + xo, cy - 1, cz + zo);

                // 超出球形半径的跳过
                double dx = (double) mpos.getX() + 0.5D - ax;
                // Distance runs from the block centre to the entity rather than to centerPos, so
                // corner columns of the square can drop out.
                double dy = (double) mpos.getY() + 0.5D - ay;
                double dz = (double) mpos.getZ() + 0.5D - az;
                if (dx * dx + dy * dy + dz * dz > maxDistSq) {
                    continue;
                }

                BlockState below = level.getBlockState(mpos);
                if (below.getBlock() == Blocks.WATER
                        && below.getFluidState().isSource()
                        && frostedIce.canSurvive(level, mpos)) {
                    level.setBlockAndUpdate(mpos, frostedIce);
                    // The delay is random, from 60 to 120 ticks inclusive.
                    level.scheduleTick(mpos, Blocks.FROSTED_ICE,
                            Mth.nextInt(living.getRandom(), 60, 120));
                }
            }
        }
    }
}
