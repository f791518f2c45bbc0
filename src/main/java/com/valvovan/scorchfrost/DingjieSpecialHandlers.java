/*
 * Gives four blade special effects their behaviour through Forge events, each gated on the
 * SlashBlade in the player's main hand. hasAffix only asks whether the blade state carries the
 * effect, while hasEffective also requires SpecialEffect.isEffective for that effect and
 * p.f_36078_. onProjectileImpact handles the projectile effect when a player is hit, and
 * onLivingTick runs once per tick for each player, on the server only, applying the slowness
 * penalty, the repel, the buffs and the execute in that order. The handlers keep no state between
 * calls; only the constants are shared.
 */
package com.valvovan.scorchfrost;

import java.util.List;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 刀上特效的服务端实现, 全部走 Forge 事件:
 *
 * <p>· LUOCHA_HUIZHENG:
 *     - 投射物命中持有者 → 投射物穿透并以 1.5 倍速度反向弹开
 *     - 等级低于 20 时持续缓慢 9
 *
 * <p>· XIANGDUI_YUNDONG:
 *     - 半径 7 内的敌对生物被直接推到 7.5 外
 *
 * <p>· ZHANGFEN_DUOMIAO:
 *     - 速度 14 + 力量 0 + 抗性 0 + 抗火 0 常驻
 *
 * <p>· QIANGXIE_ZHENCHANG:
 *     - 半径 9 内 hp<50 的敌对生物直接斩杀
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class DingjieSpecialHandlers {

    // 推开: 检测半径 / 推到的距离
    private static final double REPEL_RADIUS  = 7.0;
    /**
     * Kept above REPEL_RADIUS so a moved mob lands outside the 7.0 distance check and is not moved
     * again on the next tick.
     */
    private static final double REPEL_TARGET  = 7.5;

    // 斩杀: 检测半径 / 血量阈值
    private static final double EXECUTE_RADIUS = 9.0;
    /**
     * Compared with a strict less-than, so a mob at exactly 50.0 health is spared while one at
     * 49.5 is hit.
     */
    private static final double EXECUTE_HP     = 50.0;

    private DingjieSpecialHandlers() {}

    /**
     * Checks only that the effect is present, not that it is effective, so the penalty it gates
     * applies even when hasEffective would say no.
     */
    private static boolean hasAffix(Player p, RegistryObject<SpecialEffect> effect) {
        ItemStack stack = p.m_21120_(InteractionHand.MAIN_HAND);
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        return state != null && state.hasSpecialEffect(effect.getId());
    }

    /**
     * Same blade lookup as hasAffix, plus the SpecialEffect.isEffective gate; any other item in
     * the main hand returns false.
     */
    private static boolean hasEffective(Player p, RegistryObject<SpecialEffect> effect) {
        ItemStack stack = p.m_21120_(InteractionHand.MAIN_HAND);
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state == null || !state.hasSpecialEffect(effect.getId())) return false;
        return SpecialEffect.isEffective(effect.get(), p.f_36078_);
    }

    // ============ LUOCHA_HUIZHENG ============
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only entity hits matter; block hits leave the event untouched.
        if (!(event.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult entityHit)) return;
        if (!(entityHit.m_82443_() instanceof Player hitPlayer)) return;
        if (!hasEffective(hitPlayer, ScorchSpecialEffects.LUOCHA_HUIZHENG)) return;
        // 效果生效时设置 impact result 为 SKIP_ENTITY 让投射物穿透。
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        // SKIP_ENTITY is set on both sides so the pass-through agrees, but the velocity is
        // rewritten only on the server.
        if (hitPlayer.m_9236_().f_46443_) return;
        // 服务端: 速度反向并放大 1.5 倍
        Projectile proj = event.getProjectile();
        if (proj != null) {
            Vec3 motion = proj.m_20184_();
            // Each component is negated and scaled: motion (0.4, -0.1, 0.2) becomes (-0.6, 0.15,
            // -0.3).
            proj.m_20256_(new Vec3(-motion.f_82479_ * 1.5, -motion.f_82480_ * 1.5, -motion.f_82481_ * 1.5));
        }
    }

    // ============ Living tick: 缓慢 + 推开 + 常驻 buff + 斩杀 ============
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Every effect below is granted with a 60-tick duration and renewed each tick, so it lasts
        // while the blade is held and runs out about three seconds after it is not.
        LivingEntity le = event.getEntity();
        if (!(le instanceof Player p)) return;
        Level lvl = p.m_9236_();
        if (lvl.f_46443_) return;

        // 等级低于 20 时缓慢 9
        if (hasAffix(p, ScorchSpecialEffects.LUOCHA_HUIZHENG) && p.f_36078_ < 20) {
            // Amplifier 9 is displayed as Slowness level X, since amplifier 0 is level I.
            giveEffect(p, "minecraft:slowness", 9, 60);
        }
        // 推开敌对生物
        if (hasEffective(p, ScorchSpecialEffects.XIANGDUI_YUNDONG)) {
            repelHostiles(p, lvl);
        }
        // 常驻 buff
        if (hasEffective(p, ScorchSpecialEffects.ZHANGFEN_DUOMIAO)) {
            // Amplifier 14 is Speed level XV; the other three buffs use amplifier 0, level I.
            giveEffect(p, "minecraft:speed", 14, 60);
            giveEffect(p, "minecraft:strength", 0, 60);
            giveEffect(p, "minecraft:resistance", 0, 60);
            giveEffect(p, "minecraft:fire_resistance", 0, 60);
        }
        // 斩杀半径 9 内 hp<50 的敌对生物
        if (hasEffective(p, ScorchSpecialEffects.QIANGXIE_ZHENCHANG)) {
            executeWeak(p, lvl);
        }
    }

    /**
     * Deals 100000 damage from a source built from the player to each hostile mob in range below
     * EXECUTE_HP. A mob counts as hostile if it implements Enemy or if its m_5448_() is this
     * player. Exceptions are swallowed per mob so one failure does not stop the loop.
     */
    private static void executeWeak(Player p, Level lvl) {
        // hp<50 直接造成极大伤害
        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();
        // Unlike repelHostiles there is no distance check after this, so the range is the whole
        // cube: a corner is about 15.6 blocks away (9 × √3).
        List<Entity> near = lvl.m_6249_(p,
            new net.minecraft.world.phys.AABB(x - EXECUTE_RADIUS, y - EXECUTE_RADIUS, z - EXECUTE_RADIUS,
                                               x + EXECUTE_RADIUS, y + EXECUTE_RADIUS, z + EXECUTE_RADIUS),
            e -> e instanceof net.minecraft.world.entity.Mob && !(e instanceof Player));
        for (Entity e : near) {
            // The filter already admits only Mob; the pattern is there to bind m.
            if (!(e instanceof Mob m)) continue;
            boolean hostile = (m instanceof net.minecraft.world.entity.monster.Enemy) || m.m_5448_() == p;
            if (!hostile) continue;
            if (m.m_21223_() < EXECUTE_HP) {
                try {
                    m.m_6469_(p.m_269291_().m_269075_(p), 100000f);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    // ----- 半径 REPEL_RADIUS 内的敌对生物直接移到 REPEL_TARGET 距离处 -----
    private static void repelHostiles(Player p, Level lvl) {
        // Distance and destination are horizontal only; the mob keeps its own height.
        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();
        List<Entity> near = lvl.m_6249_(p,
            new net.minecraft.world.phys.AABB(x - REPEL_RADIUS, y - REPEL_RADIUS, z - REPEL_RADIUS,
                                               x + REPEL_RADIUS, y + REPEL_RADIUS, z + REPEL_RADIUS),
            e -> e instanceof Mob && !(e instanceof Player));
        for (Entity e : near) {
            Mob m = (Mob) e;
            boolean hostile = (m instanceof net.minecraft.world.entity.monster.Enemy) || m.m_5448_() == p;
            if (!hostile) continue;
            double dx = e.m_20185_() - x;
            double dz = e.m_20189_() - z;
            // Example: dx = 3, dz = 4 gives dist 5 and direction (0.6, 0.8), so the mob is placed
            // at x + 4.5, z + 6.0.
            double dist = Math.sqrt(dx * dx + dz * dz);
            // The query box is a cube; this trims it to a horizontal circle of radius 7, while the
            // box still limits height to ±7.
            if (dist >= REPEL_RADIUS) continue;
            double nx, nz;
            // 与玩家重合时随机取一个水平方向
            if (dist < 0.001) { double a = p.m_217043_().m_188501_() * Math.PI * 2; nx = Math.cos(a); nz = Math.sin(a); }
            else { nx = dx / dist; nz = dz / dist; }
            double nxPos = x + nx * REPEL_TARGET;
            double nzPos = z + nz * REPEL_TARGET;
            // 直接传送
            e.m_6034_(nxPos, e.m_20186_(), nzPos);
        }
    }

    /**
     * Looks the effect up by id on each call and silently does nothing if the id is not
     * registered; the three false flags go to the MobEffectInstance constructor unchanged.
     */
    private static void giveEffect(Player p, String effectId, int amp, int durationTicks) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
        if (effect == null) return;
        p.m_7292_(new MobEffectInstance(effect, durationTicks, amp, false, false, false));
    }
}
