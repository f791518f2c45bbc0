/*
 * Spawns a volley of BlisteringSwordsEntity around a living entity. This happens only on the
 * server and only when the main-hand item has a blade state. The count is 3 plus the whole
 * concentration rank level at the current game time. Each sword rides the user with a stored
 * random offset and a delay one tick longer than the one before. The short overload supplies the
 * blade's colour code.
 */
package com.valvovan.scorchfrost.sba;

import com.valvovan.scorchfrost.SBAEmbed;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 在 LivingEntity 身旁召唤 3 + 专注等级 把 BlisteringSwordsEntity，
 * 骑乘在使用者身上并依次延迟发射。
 */
public class RapidBlisteringSwords {

    public static void doSlash(LivingEntity entity, boolean isCritical, double damage, float magicConst) {
        // The fallback colour applies only when there is no blade state, and in that case the
        // other overload spawns nothing.
        doSlash(entity,
                entity.getMainHandItem().getCapability(ItemSlashBlade.BLADESTATE).map(ISlashBladeState::getColorCode).orElse(0xFF3333FF),
                isCritical, damage, magicConst);
    }

    public static void doSlash(LivingEntity entity, int color, boolean isCritical, double damage, float magicConst) {
        if (entity.level().isClientSide()) return;

        entity.getMainHandItem().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(blade -> {
            Level level = entity.level();
            IConcentrationRank rankCap = entity.getCapability(CapabilityConcentrationRank.RANK_POINT).orElse(null);
            // Example: rank level 2 gives 5 swords with delays 20 through 24.
            int count = 3 + (int)rankCap.getRankLevel(level.getGameTime());
            for (int i = 0; i < count; ++i) {
                BlisteringSwordsEntity sword = new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, level);
                level.addFreshEntity(sword);

                sword.setSpeed(magicConst);
                sword.setIsCritical(isCritical);
                sword.setOwner(entity);

                sword.setColor(color);
                sword.setRoll(0);
                sword.setDamage(damage);

                sword.startRiding(entity, true);
                sword.setDelay(20 + i);
                // Even delays put a sword on the positive x side and odd delays on the negative
                // side, so the swords alternate sides.
                boolean positive = sword.getDelay() % 2 == 0;
                RandomSource rand = level.getRandom();
                double dx = rand.nextFloat() * 2.5 * (positive ? 1 : -1);
                double dy = rand.nextDouble() * 2.0;
                double dz = rand.nextDouble() * 0.5;
                // The same random offset sets the starting position and is stored through
                // setOffset for use while riding.
                sword.setPos(entity.position().add(dx, dy, dz));
                sword.setOffset(new Vec3(dx, dy, dz));
                entity.playSound(SoundEvents.ARROW_SHOOT, 0.2f, 1.45f);
            }
        });
    }
}
