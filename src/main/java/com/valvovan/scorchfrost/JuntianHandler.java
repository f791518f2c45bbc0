/*
 * Tracks summoned turtles per server player in the shared BOUND map and routes damage among
 * players, their turtles and other entities. start() spawns one turtle when the player has fewer
 * than MAX_TURTLES live ones, and records it with LIFETIME ticks. The end-of-tick pass counts
 * those ticks down, discards expired or dead turtles, and drops owners whose lists empty or whose
 * m_6084_ check fails. onHurt redirects hits on a player to their highest-health turtle, heals the
 * lowest-health turtle when its owner deals damage, and heals the owner when one of their turtles
 * deals damage.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.entity.FrostTurtleEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 陆龟灵魂联结 —— 召唤数量上限 + 到时/死亡清理 + 伤害链路。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class JuntianHandler {

    private JuntianHandler() {}

    /** 每个玩家最多同时存在几只陆龟 */
    private static final int MAX_TURTLES = 3;

    /** 陆龟存活时间 600 tick = 30 秒 */
    private static final int LIFETIME = 600;

    /**
     * Pairs a spawned turtle with its remaining lifetime in ticks. Only the tick pass decrements
     * ticksLeft.
     */
    private static final class TurtleEntry {
        final FrostTurtleEntity turtle;
        int ticksLeft;
        TurtleEntry(FrostTurtleEntity turtle, int ticksLeft) {
            this.turtle = turtle; this.ticksLeft = ticksLeft;
        }
    }

    /**
     * Keyed by the ServerPlayer object itself rather than a UUID. The LinkedHashMap keeps
     * iteration in first-summon order for the tick pass and for findOwner.
     */
    private static final Map<ServerPlayer, List<TurtleEntry>> BOUND = new LinkedHashMap<>();

    /** SA 调用：未达 MAX_TURTLES 上限时召唤一只陆龟。 */
    public static void start(ServerPlayer player) {
        try {
            Level level = player.m_9236_();
            // Spawning needs a ServerLevel, so any other level just logs and returns.
            if (level.f_46443_ || !(level instanceof ServerLevel)) {
                System.out.println("[JuntianDebug] start 被忽略: 客户端或非 ServerLevel");
                return;
            }
            if (FrostTurtleEntity.TYPE == null) {
                System.out.println("[JuntianDebug] start 被忽略: FrostTurtleEntity.TYPE==null (实体未注册)");
                return;
            }

            // The player's list is created on the first summon. Stale entries are purged before
            // counting, so dead turtles do not count toward the cap.
            List<TurtleEntry> list = BOUND.computeIfAbsent(player, k -> new ArrayList<>());
            // 清理死亡/消失的
            list.removeIf(e -> e.turtle == null || !e.turtle.m_6084_());

            // 只召唤一只新陆龟（不达上限就补上一只）
            if (list.size() >= MAX_TURTLES) {
                System.out.println("[JuntianDebug] start 被忽略: 已达 "+MAX_TURTLES+" 只上限");
                return;
            }

            // 只补1个
            FrostTurtleEntity turtle = new FrostTurtleEntity(FrostTurtleEntity.TYPE, level);
            turtle.m_146884_(player.m_20182_().m_82520_(0.0, 0.5, 0.0));
            turtle.m_21153_(100.0F);
            level.m_7967_(turtle);
            // The entry is added only after the spawn call returns, so a throw while spawning
            // leaves the count unchanged.
            list.add(new TurtleEntry(turtle, LIFETIME));
            System.out.println("[JuntianDebug] 陆龟已召唤, 当前数量="+list.size());
        } catch (Throwable t) {
            System.out.println("[JuntianDebug] start 异常: "+t);
        }
    }

    // ============================== 伤害链路 ==============================

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent e) {
        try {
            LivingEntity target = e.getEntity();
            if (target instanceof FrostTurtleEntity) return; // 防递归

            // 1) 玩家受击 → 某只陆龟代受
            if (target instanceof ServerPlayer sp) {
                // BOUND.get gives null for players who never summoned, and pickTank turns that
                // into null, so the hit proceeds normally.
                FrostTurtleEntity tank = pickTank(BOUND.get(sp));
                if (tank != null) {
                    float dmg = e.getAmount();
                    // The player's own damage is canceled first, and then the same source and
                    // amount are applied to the chosen turtle.
                    e.setCanceled(true);
                    tank.m_6469_(e.getSource(), dmg);
                    // Returning after a redirect skips the healing branches for this hit.
                    return;
                }
            }

            // 2) 玩家打怪 → 血量最低陆龟回血
            Entity attacker = e.getSource() == null ? null : e.getSource().m_7640_();
            if (attacker instanceof ServerPlayer sp) {
                FrostTurtleEntity healer = pickHeal(BOUND.get(sp));
                // Self-inflicted hits do not count, and the target must still pass the m_6084_
                // check. The full event amount is passed to m_5634_ on the weakest turtle. For
                // example, a hit of 6 gives 6 to that turtle.
                if (healer != null && target != sp && target.m_6084_()) {
                    healer.m_5634_(e.getAmount());
                }
            }

            // 3) 陆龟打怪 → 回主人 HP
            if (attacker instanceof FrostTurtleEntity turtle) {
                // Returns null for a turtle that is no longer tracked in any list, so its hits
                // heal no one.
                ServerPlayer owner = findOwner(turtle);
                if (owner != null && owner.m_6084_() && target instanceof LivingEntity && target.m_6084_()) {
                    owner.m_5634_(e.getAmount());
                }
            }
        } catch (Throwable t) { /* swallow */ }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Acts only in the END phase, so each entry loses exactly one tick per server tick.
        if (e.phase != TickEvent.Phase.END) return;
        if (BOUND.isEmpty()) return;
        try {
            // An explicit iterator lets owners be removed during the loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<ServerPlayer, List<TurtleEntry>>> it = BOUND.entrySet().iterator();
            while (it.hasNext()) {
                var ownerEntry = it.next();
                ServerPlayer owner = ownerEntry.getKey();
                List<TurtleEntry> list = ownerEntry.getValue();

                // When the owner is null or fails the m_6084_ check, every live turtle of that
                // owner is discarded and the whole entry is dropped.
                if (owner == null || !owner.m_6084_()) {
                    // 主人死亡自动清理
                    for (var entry : list) {
                        if (entry.turtle != null && entry.turtle.m_6084_())
                            entry.turtle.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                    it.remove();
                    continue;
                }

                list.removeIf(entry -> {
                    boolean dead  = entry.turtle == null || !entry.turtle.m_6084_();
                    // The counter is decremented on every pass. With LIFETIME 600 it reads 599
                    // after the first pass, and the entry is removed on the 600th pass, when it
                    // reaches 0.
                    boolean timed = --entry.ticksLeft <= 0;
                    if (dead || timed) {
                        // Only turtles still present are discarded. Ones already gone are simply
                        // dropped from the list.
                        if (entry.turtle != null && entry.turtle.m_6084_())
                            entry.turtle.m_142687_(Entity.RemovalReason.DISCARDED);
                        return true;
                    }
                    return false;
                });

                // An emptied list removes the player key, and the next start() creates a fresh
                // list.
                if (list.isEmpty()) it.remove();
            }
        } catch (Throwable t) { /* swallow */ }
    }

    // ============================== 辅助方法 ==============================

    /** 选受击使用：挑血量最高的陆龟 */
    private static FrostTurtleEntity pickTank(List<TurtleEntry> turtles) {
        if (turtles == null) return null;
        FrostTurtleEntity best = null;
        // Starting at -1 lets any live turtle win. Because of the strict comparison, ties keep the
        // earlier entry: with health values 40, 100, 100, the first 100 is chosen.
        float maxHp = -1;
        for (var entry : turtles) {
            if (entry.turtle == null || !entry.turtle.m_6084_()) continue;
            float hp = entry.turtle.m_21223_();
            if (hp > maxHp) { maxHp = hp; best = entry.turtle; }
        }
        return best;
    }

    /** 选回血使用：挑血量最少的陆龟（血量最低优先回血） */
    private static FrostTurtleEntity pickHeal(List<TurtleEntry> turtles) {
        if (turtles == null) return null;
        FrostTurtleEntity best = null;
        // Mirrors pickTank. Float.MAX_VALUE lets any live turtle win, and ties keep the earliest
        // entry.
        float minHp = Float.MAX_VALUE;
        for (var entry : turtles) {
            if (entry.turtle == null || !entry.turtle.m_6084_()) continue;
            float hp = entry.turtle.m_21223_();
            if (hp < minHp) { minHp = hp; best = entry.turtle; }
        }
        return best;
    }

    private static ServerPlayer findOwner(FrostTurtleEntity turtle) {
        for (var e : BOUND.entrySet()) {
            for (var entry : e.getValue()) {
                // Compares by identity, scanning every player's list. The first owner in map order
                // is returned.
                if (entry.turtle == turtle) return e.getKey();
            }
        }
        return null;
    }
}
