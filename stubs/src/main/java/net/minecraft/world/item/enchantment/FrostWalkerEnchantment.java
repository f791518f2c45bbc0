// Stand-in for Minecraft 1.20.1: frost walker, which freezes still water around an entity standing on the
// ground into frosted ice: the blocks under the entity whose centre is closer than the radius to the entity.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FrostWalkerEnchantment extends Enchantment {
    public static void m_45018_(LivingEntity living, Level level, BlockPos pos, int enchantLevel) {
        if (!living.onGround()) return;
        BlockState ice = Blocks.FROSTED_ICE.m_49966_();
        int r = Math.min(16, 2 + enchantLevel);
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                BlockPos p = pos.offset(dx, -1, dz);
                double x = p.getX() + 0.5 - living.m_20185_(), y = p.getY() + 0.5 - living.m_20186_(), z = p.getZ() + 0.5 - living.m_20189_();
                if (x * x + y * y + z * z >= r * r || !level.m_8055_(p.above()).m_60795_()) continue;
                BlockState here = level.m_8055_(p);
                if (here.m_60734_() == Blocks.WATER) {
                    level.m_46597_(p, ice);
                    level.scheduleTick(p, Blocks.FROSTED_ICE, 60 + living.m_217043_().m_188503_(61));
                }
            }
    }
}
