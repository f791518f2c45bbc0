/*
 * Applies the effects of SlashBlade special effects on the player's main-hand blade. The living
 * tick handler grants flight while a flight affix is effective. It saves the prior flag in
 * PREV_MAYFLY and marks the player in FLIGHT_GRANTED, so that losing the affix, logging out or
 * being cloned restores the flag through restoreFlight. On the server it also hands out timed mob
 * effects. Slash events add extra Drive slashes, and the death event cancels death for a holder of
 * the rescue affix. The tick, slash and death handlers swallow any Throwable, so a failure only
 * skips that effect.
 */
package com.valvovan.scorchfrost;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.Drive;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

public class WuniHandlers {

    /**
     * Players who currently have flight from a flight affix. An entry is removed when the affix is
     * lost outside instabuild mode, or when the player logs out or is replaced at respawn. The
     * living tick of both sides (client and integrated server threads) uses it.
     */
    private static final Set<Player> FLIGHT_GRANTED = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds the flag each player had when first granted flight, as read by readMayFly. It is
     * removed together with the FLIGHT_GRANTED entry and passed to restoreFlight, and a missing
     * value counts as false.
     */
    private static final Map<Player, Boolean> PREV_MAYFLY = Collections.synchronizedMap(new HashMap<>());

    /** true 时效果生效：主手 SlashBlade 带该词条且已达解锁等级 */
    private static boolean has(Player p, RegistryObject<SpecialEffect> effect) {
        // Any exception or error while reading the blade counts as not having the effect, so the
        // tick handler never aborts here.
        try {
            ItemStack hand = p.getItemInHand(InteractionHand.MAIN_HAND);
            if (hand.getItem() instanceof ItemSlashBlade) {
                ISlashBladeState s = BladeStateAccess.of(hand).orElse(null);
                if (s != null && s.hasSpecialEffect(effect.getId())) {
                    // The affix is present, and whether it works is decided by
                    // SpecialEffect.isEffective against the player's current experience level.
                    return SpecialEffect.isEffective(effect.get(), p.experienceLevel);
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** 仅检测词条已装（无视等级） */
    private static boolean hasAffixOnly(Player p, RegistryObject<SpecialEffect> effect) {
        try {
            ItemStack hand = p.getItemInHand(InteractionHand.MAIN_HAND);
            if (hand.getItem() instanceof ItemSlashBlade) {
                ISlashBladeState s = BladeStateAccess.of(hand).orElse(null);
                // Unlike has, the level check is skipped, so the caller can branch on the level
                // itself.
                return s != null && s.hasSpecialEffect(effect.getId());
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ============ 被动：每 tick 检查 ============
    @SubscribeEvent
    public static void onUpdate(LivingEvent.LivingTickEvent event) {
        try {
            if (!(event.getEntity() instanceof Player player)) return;
            // The flight block below runs on both sides, and everything after the later server
            // check runs only on the server.
            boolean server = !player.level().isClientSide;

            // 创造/旁观模式：能力由游戏本身控制，不要碰它
            if (!readInstabuild(player)) {
                // 手持带飞行词条的剑时持续飞行
                boolean hasFlightAffix = has(player, ScorchSpecialEffects.WUNI_ZIYOU)
                        || has(player, ScorchSpecialEffects.SHENQUANJIAN);

                // Either of the two flight affixes is enough, and the flags are rewritten every
                // tick for as long as the blade stays effective.
                if (hasFlightAffix) {
                    // 首次获得授权时记录原 mayfly 状态，脱下时按原状态还原
                    if (!FLIGHT_GRANTED.contains(player)) {
                        // The flag is recorded only on the first grant. Later ticks would read the
                        // flag that setFlight has already forced on and would save true.
                        PREV_MAYFLY.put(player, readMayFly(player));
                        FLIGHT_GRANTED.add(player);
                    }
                    setFlight(player, true);
                    // 抗性 IV（放大等级 3），仅服务端
                    if (server) give(player, "minecraft:resistance", 3, 40);
                } else if (FLIGHT_GRANTED.remove(player)) {
                    // 失去授权时用保存的原 mayfly 还原
                    Boolean prev = PREV_MAYFLY.remove(player);
                    // A player with no saved value gets false, though restoreFlight still keeps
                    // permission if the instabuild flag is set.
                    restoreFlight(player, prev != null && prev);
                }
            }

            if (!server) return;

            // 等级 >=10 力量 I，否则黑暗/虚弱/缓慢
            // 用 hasAffixOnly：未达等级时也要进入负面分支
            if (hasAffixOnly(player, ScorchSpecialEffects.WUNI_GUANMIAN)) {
                // Example: with the affix at level 9, the player gets darkness and weakness at
                // amplifier 2 and slowness at amplifier 0 for 100 ticks. At level 10 the player
                // gets only strength at amplifier 0 for 40 ticks.
                if (player.experienceLevel >= 10) {
                    give(player, "minecraft:strength", 0, 40);
                } else {
                    // 未解锁的负面状态：黑暗/虚弱/缓慢
                    give(player, "minecraft:darkness", 2, 100);
                    give(player, "minecraft:weakness", 2, 100);
                    give(player, "minecraft:slowness", 0, 100);
                }
            }

            // 仅作用于自己
            if (has(player, ScorchSpecialEffects.RENQUANJIAN)) {
                // Amplifier 9 is level X. These 40-tick effects are re-applied every server tick,
                // so they fade about two seconds after the affix stops being effective.
                give(player, "minecraft:strength", 9, 40);
                // This id is applied only when the registry lookup in give returns a non-null
                // effect.
                give(player, "scorchfrost:selfish_blessing", 9, 40);
                give(player, "minecraft:regeneration", 9, 40);
                give(player, "minecraft:fire_resistance", 9, 40);
            }

            // 仅作用于自己
            if (has(player, ScorchSpecialEffects.WUNI_GAOTA)) {
                give(player, "minecraft:strength", 4, 40);
                give(player, "minecraft:speed", 2, 40);
            }

            // 64 格内的其他玩家
            if (has(player, ScorchSpecialEffects.WUNI_SHEQI)) {
                Vec3 eye = player.getEyePosition(1.0f);
                // The box is a cube of half-width 64 centred on the eyes, so its corners reach
                // farther than 64 blocks. getEntities leaves out the holder itself.
                AABB box = new AABB(eye.x - 64, eye.y - 64, eye.z - 64,
                        eye.x + 64, eye.y + 64, eye.z + 64);
                for (Entity e : player.level().getEntities(player, box, ent -> ent instanceof Player)) {
                    // Only other players are buffed, and the holder gets nothing from this affix.
                    give((Player) e, "minecraft:strength", 4, 40);
                    give((Player) e, "minecraft:speed", 2, 40);
                }
            }
        } catch (Throwable ignored) {}
    }

    // ============ 下线 / 重生：旧 Player 交还飞行，移出记录 ============
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Gives flight back on logout, so the saved entry does not outlive the session.
        forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The replaced player object is forgotten. The new object starts with no entry and is
        // recorded again on its next tick while the affix holds.
        forget(event.getOriginal());
    }

    private static void forget(Player player) {
        // Only players recorded by the tick handler are touched, and all others keep their
        // abilities unchanged.
        if (FLIGHT_GRANTED.remove(player)) {
            Boolean prev = PREV_MAYFLY.remove(player);
            restoreFlight(player, prev != null && prev);
        }
    }

    // ============ 风巢：追加一道斩击 ============
    @SubscribeEvent
    public static void onFengchao(SlashBladeEvent.DoSlashEvent event) {
        try {
            ISlashBladeState blade = event.getSlashBladeState();
            // This handler runs for every DoSlashEvent. The affix id, a player user and the level
            // requirement are all checked before an extra slash is added.
            if (!blade.hasSpecialEffect(ScorchSpecialEffects.WUNI_FENGCHAO.getId())) return;
            if (!(event.getUser() instanceof Player p)) return;
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.WUNI_FENGCHAO.get(), p.experienceLevel)) return;
            // roll = 90°
            Drive.doSlash(event.getUser(), 90f, 10, Vec3.ZERO, false, 7.0, 1.5f);
        } catch (Throwable ignored) {}
    }

    // ============ 追加两道斩击 ============
    @SubscribeEvent
    public static void onJunquanjian(SlashBladeEvent.DoSlashEvent event) {
        try {
            ISlashBladeState blade = event.getSlashBladeState();
            if (!blade.hasSpecialEffect(ScorchSpecialEffects.JUNQUANJIAN.getId())) return;
            if (!(event.getUser() instanceof Player p)) return;
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.JUNQUANJIAN.get(), p.experienceLevel)) return;
            // roll = 0° 与 roll = 90°
            Drive.doSlash(event.getUser(), 0f, 10, Vec3.ZERO, false, 7.0, 1.5f);
            // Adds a second slash at roll 90 after the roll-0 one, with the remaining arguments
            // the same as the single extra slash in onFengchao.
            Drive.doSlash(event.getUser(), 90f, 10, Vec3.ZERO, false, 7.0, 1.5f);
        } catch (Throwable ignored) {}
    }

    // ============ 希望：致死重生 ============
    @SubscribeEvent
    public static void onXiwang(LivingDeathEvent event) {
        try {
            if (!(event.getEntity() instanceof Player player)) return;
            if (!has(player, ScorchSpecialEffects.WUNI_XIWANG)) return;
            // Cancelling the death keeps the player alive at 1 health with short buffs. This
            // happens on every lethal event while the affix is effective.
            event.setCanceled(true);
            player.setHealth(1.0f);
            give(player, "minecraft:regeneration", 1, 40);
            give(player, "minecraft:absorption", 1, 40);
            give(player, "minecraft:fire_resistance", 0, 40);
        } catch (Throwable ignored) {}
    }

    // ============ 内部辅助 ============
    private static void give(Player player, String id, int amp, int dur) {
        // The effect is looked up by string id on each call, and a null result is skipped.
        MobEffect eff = BuiltInRegistries.MOB_EFFECT.get(new ResourceLocation(id));
        if (eff != null) {
            // Duration is in ticks and the amplifier is zero-based, so amp 3 means level IV.
            player.addEffect(new MobEffectInstance(eff, dur, amp));
        }
    }

    private static void setFlight(Player player, boolean on) {
        Abilities a = player.getAbilities();
        // Both ability flags are set to the same value: the one readMayFly reads, and the one
        // restoreFlight clears.
        a.f_35936_ = on;
        a.f_35935_ = on;
    }

    private static boolean readInstabuild(Player player) {
        // This is the flag the tick handler treats as instabuild mode. While it is true, the
        // handler leaves flight alone.
        return player.getAbilities().f_35937_;
    }

    private static boolean readMayFly(Player player) {
        return player.getAbilities().f_35936_;
    }

    private static void restoreFlight(Player player, boolean prevMayFly) {
        Abilities a = player.getAbilities();
        // 保留原有或创造模式的飞行许可，并停止当前飞行
        a.f_35936_ = prevMayFly || a.f_35937_;
        a.f_35935_ = false;
    }
}
