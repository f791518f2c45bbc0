/*
 * Keeps a per-player channelled effect running across server ticks. start records the player's
 * health and main-hand item in ACTIVE. On the END phase of each tick, onServerTick then pulls
 * nearby hostiles in front of that player, drains one health point every three ticks and fires a
 * rotating slash. An entry is dropped when the player is dead or client-side, when the main-hand
 * item changes or empties, or when health reaches 1. A player who already has an entry cannot be
 * started again until it is dropped.
 */
package com.valvovan.scorchfrost;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 万象归墟核心逻辑。
 *
 * 激活期间每 tick 把周围敌对生物拉到玩家前方并释放刀气, 每 3 tick 扣 1 点血;
 * 血量降到 1 或主手物品改变时结束。
 */
public final class WanxiangGuixuHandler {

    private static final int HURT_INTERVAL = 3;
    private static final int SLASH_INTERVAL = 1;
    private static final int RANGE = 32;
    private static final float SLASH_DAMAGE = 3.0F;

    /**
     * Per-player progress: tick counts processed ticks, damageCount counts drains so far, and
     * angleIndex is the next slash roll step.
     */
    private static final class State {
        float baseHealth;
        int damageCount;       // 已触发的伤害次数
        int angleIndex;
        int tick;
        Item triggerItem;
    }

    /**
     * Entries are added only by start and removed only inside onServerTick.
     */
    private static final Map<ServerPlayer, State> ACTIVE = new HashMap<>();

    private WanxiangGuixuHandler() {}

    public static void start(ServerPlayer player) {
        try {
            if (player == null || !player.m_6084_() || player.m_9236_().f_46443_) {
                System.out.println("[WanxiangDebug] start 被忽略: player无效");
                return;
            }
            if (ACTIVE.containsKey(player)) return;
            // Needs more than 1 health, because the tick loop ends the effect as soon as health is
            // clamped to 1.
            if (player.m_21223_() <= 1.0F) {
                System.out.println("[WanxiangDebug] start 被忽略: 血量不足");
                return;
            }
            ItemStack mainHand = player.m_21205_();
            if (mainHand == null || mainHand.m_41619_()) {
                System.out.println("[WanxiangDebug] start 被忽略: 主手为空");
                return;
            }

            State state = new State();
            state.baseHealth = player.m_21223_();
            // The item type is stored rather than the stack, so swapping to another stack of the
            // same item keeps the effect running.
            state.triggerItem = mainHand.m_41720_();
            ACTIVE.put(player, state);
            System.out.println("[WanxiangDebug] SA 启动, baseHealth=" + state.baseHealth);
        } catch (Throwable t) {
            System.out.println("[WanxiangDebug] start 异常: " + t);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        try {
            // An explicit iterator lets entries be removed during the loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<ServerPlayer, State>> it = ACTIVE.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ServerPlayer, State> entry = it.next();
                ServerPlayer player = entry.getKey();
                State state = entry.getValue();

                if (player == null || !player.m_6084_() || player.m_9236_().f_46443_) {
                    it.remove();
                    continue;
                }

                ItemStack mainHand = player.m_21205_();
                if (mainHand == null || mainHand.m_41619_() || state.triggerItem == null
                        || mainHand.m_41720_() != state.triggerItem) {
                    it.remove();
                    continue;
                }

                state.tick++;
                tpHostiles(player);

                // 每 3 tick 触发一次伤害
                if (state.tick % HURT_INTERVAL == 0) {
                    state.damageCount++;
                }

                // Health is rewritten from the recorded base on every tick, so any healing or
                // other damage taken during the effect is overwritten. Example: with a base of 20,
                // one point is lost at ticks 3, 6 and so on; health reaches 1 at tick 57, and the
                // entry is removed before any slash that tick.
                float newHealth = state.baseHealth - state.damageCount;
                if (newHealth <= 1.0F) {
                    newHealth = 1.0F;
                }
                player.m_21153_(newHealth);

                if (newHealth <= 1.0F) {
                    it.remove();
                    continue;
                }

                // 每 SLASH_INTERVAL tick 释放一道刀气
                if (state.tick % SLASH_INTERVAL == 0) {
                    spawnSlash(player, state);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Pulls every living Enemy, and every Mob targeting this player, within a 64-block cube to a
     * single point two blocks along the player's look direction, so they all stack there. Each
     * teleport is guarded separately.
     */
    private static void tpHostiles(ServerPlayer player) {
        try {
            if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
            Vec3 center = player.m_20182_();
            // 传送位置: 玩家视线方向前方 2 格
            Vec3 target = center.m_82549_(player.m_20154_().m_82490_(2.0));
            AABB box = new AABB(
                    center.f_82479_ - RANGE, center.f_82480_ - RANGE, center.f_82481_ - RANGE,
                    center.f_82479_ + RANGE, center.f_82480_ + RANGE, center.f_82481_ + RANGE);
            for (Entity e : serverLevel.m_6249_(player, box,
                    en -> en.m_6084_() && en != player
                            && (en instanceof Enemy
                            || (en instanceof Mob mob && mob.m_5448_() == player)))) {
                try {
                    e.m_146884_(target);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    private static void spawnSlash(ServerPlayer player, State state) {
        int idx = state.angleIndex;
        // Index 0 maps to 1 degree and every other index to idx*5, so the rolls run 1, 5, 10 … 360
        // over 73 slashes before the index wraps back to 0.
        float angle = idx == 0 ? 1 : idx * 5;
        // 角度索引 0..72 循环, 每道刀气多转 5 度
        if (idx >= 72) state.angleIndex = 0;
        else state.angleIndex = idx + 1;

        EntitySlashEffect slash = AttackManager.doSlash(player, 0.0F, Vec3.f_82478_, true, false, 3.0D);
        if (slash != null) {
            slash.setRotationRoll(angle);
        }
    }
}
