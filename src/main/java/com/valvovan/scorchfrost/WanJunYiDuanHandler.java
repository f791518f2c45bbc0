/*
 * Runs a one-shot area strike for a server player. It gathers living, non-player entities in a
 * 24-block cube centred on the player, darkens the caster, then halts and slows every target. It
 * then hits each target for 1500 damage and spawns a slash effect on each one, or a single slash
 * on the player when none are found. execute is the only entry point and keeps no state between
 * calls. Each stage sits in its own try block, so a failing target or effect cannot stop the rest
 * or throw out to the caller.
 */
package com.valvovan.scorchfrost;

import java.util.List;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class WanJunYiDuanHandler {

    private static final Logger LOGGER = LogManager.getLogger("ScorchFrost-YJD");

    /**
     * The slash-art registry uses this id as the key when it registers the art, so changing it
     * changes the registry entry.
     */
    public static final ResourceLocation WANJUN_YIDUAN_ID =
            new ResourceLocation("scorchfrost", "wanjun_yiduan");

    /**
     * Half-width of the search cube, so the box spans 24 blocks along each axis around the player.
     */
    private static final double RANGE = 12.0; // 12 格范围
    private static final double SLASH_POWER = 1500.0;
    private static final float SLASH_SCALE = 3.0F; // 刀气直径
    private static final float FIXED_ANGLE = 0.0F; // 固定角度
    private static final int BUFF_DURATION = 20;
    private static final int SLASH_COLOR = 0x00FF00;

    private WanJunYiDuanHandler() {
    }

    public static void execute(ServerPlayer player) {
        try {
            Level level = player.m_9236_();
            if (level.f_46443_) return;          // 只在服务端执行
            if (!(level instanceof ServerLevel sl)) return;

            Vec3 center = player.m_20182_();
            AABB box = new AABB(
                    center.f_82479_ - RANGE, center.f_82480_ - RANGE, center.f_82481_ - RANGE,
                    center.f_82479_ + RANGE, center.f_82480_ + RANGE, center.f_82481_ + RANGE);

            // Leaves out the caster and every player, so only mobs are hit. The LivingEntity cast
            // in both loops below relies on this filter.
            @SuppressWarnings("unchecked")
            List<Entity> targets = sl.m_6249_(player, box,
                    e -> e instanceof LivingEntity && e.m_6084_()
                            && e != player
                            && !(e instanceof Player));

            // Effects are applied before damage, so targets are frozen and slowed even if the hit
            // below throws or kills them.
            giveDarkness(player);
            freezeHostiles(targets);

            DamageSource ds = player.m_269291_().m_269396_(player);
            // Each hit has its own try, so one entity throwing does not skip the remaining
            // targets.
            for (Entity e : targets) {
                LivingEntity le = (LivingEntity) e;
                try {
                    // 直接伤害
                    le.m_6469_(ds, (float) SLASH_POWER);
                } catch (Throwable ignored) {
                }
            }

            // The logged count is the number of targets found, not the number of hits that
            // actually landed.
            LOGGER.info("[YJD] direct damage {} to {} target(s)", (int) SLASH_POWER, targets.size());

            // 在每个目标位置生成刀气
            if (targets.isEmpty()) {
                // 没目标则在玩家位置生成
                spawnSlash(player, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_());
            } else {
                // One slash per target, placed 0.5 above the target's position.
                for (Entity e : targets) {
                    LivingEntity le = (LivingEntity) e;
                    spawnSlash(player, le.m_20185_(), le.m_20186_() + 0.5, le.m_20189_());
                }
            }
        } catch (Throwable t) {
            // 吞异常, 避免崩服
        }
    }

    /**
     * The blade library creates the slash at the player; it is then moved to the given point,
     * resized to 3 and recoloured. A null result is skipped without error.
     */
    private static void spawnSlash(ServerPlayer player, double x, double y, double z) {
        try {
            EntitySlashEffect slash =
                    AttackManager.doSlash(
                            player, FIXED_ANGLE, Vec3.f_82478_, true, false, 0.0D);
            if (slash != null) {
                slash.m_6034_(x, y, z);
                slash.setBaseSize(SLASH_SCALE);
                slash.setColor(SLASH_COLOR);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Darkness lasts 20 ticks at amplifier 2, with the ambient, particle and icon flags all false.
     * If the registry lookup returns null, nothing is applied.
     */
    private static void giveDarkness(ServerPlayer player) {
        try {
            MobEffect darkness = ForgeRegistries.MOB_EFFECTS.getValue(
                    new ResourceLocation("minecraft", "darkness"));
            if (darkness != null) {
                player.m_7292_(new MobEffectInstance(darkness, BUFF_DURATION, 2, false, false, false));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sets each target's velocity to zero and adds slowness for 20 ticks at amplifier 9, with the
     * icon left visible. If the slowness lookup is null, velocity is still zeroed.
     */
    private static void freezeHostiles(List<Entity> targets) {
        try {
            MobEffect slowness = ForgeRegistries.MOB_EFFECTS.getValue(
                    new ResourceLocation("minecraft", "slowness"));
            for (Entity e : targets) {
                LivingEntity le = (LivingEntity) e;
                try {
                    le.m_20256_(Vec3.f_82478_);
                    if (slowness != null) {
                        le.m_7292_(new MobEffectInstance(slowness, BUFF_DURATION, 9, false, false, true));
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
