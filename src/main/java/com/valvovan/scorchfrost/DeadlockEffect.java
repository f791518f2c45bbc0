/*
 * trigger gathers Enemy entities in a cube reaching 32 blocks each way from the player and passes
 * each Mob to applyFreeze. applyFreeze records the mob's position and rotation in the shared
 * FROZEN map, tags its persistent data, and applies hardFreeze plus the debuffs. onServerTick then
 * counts each entry down, re-running hardFreeze every tick so the mob is pinned back to its
 * recorded spot. At zero it calls unfreeze, which kills mobs whose m_21223_ is at most 100 and
 * reports to the player. onMobJoin clears the two flags hardFreeze set on a tagged mob that was
 * saved mid-freeze and loaded again.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 黑墙效果：冰冻玩家周围32格内的敌对生物700tick（约35秒）。
 * 冰冻期间生物设为NoAI、无重力并每tick强制静止，清除武器与护甲并生成冰块粒子。
 * 结束后恢复AI与重力并移除减益，生命值<=100则直接击杀，否则提示抹除失败。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class DeadlockEffect {

    /**
     * Starts each countdown and sets every debuff's length. Because the decrement comes before the
     * test, hardFreeze runs at trigger and on the next 699 ticks, and unfreeze runs on the 700th.
     */
    private static final int DURATION = 700; // 约35秒

    /**
     * Shared between trigger and onServerTick. Freezing a mob already present replaces its entry,
     * which restarts the 700-tick count from its current pinned spot and credits the newer player.
     */
    private static final Map<Mob, FreezeData> FROZEN = new HashMap<>();
    private static final String MSG = "§7义体故障，突破协议，运动失能，武装故障，覆写篡改等进程均已部署，§8黑墙启用§7，§4开始数据同步化抹除";
    private static final String MSG_EMPTY = "§7附近未检测到威胁性实体";
    private static final String MSG_FAIL = "§7未知错误，库中不存在该实体构造，§4抹除失败";
    private static final String MSG_KILL_SUFFIX = "§4已被抹除！";
    /** Kept in the mob's saved data while it is frozen, so a freeze cut short by unloading is undone on load. */
    private static final String FROZEN_TAG = "scorchfrost_deadlock";
    /**
     * Stays null when the lookup fails; freezeCreeper then only calls m_32283_.
     */
    private static Field creeperSwellField;

    static {
        try {
            // 苦力怕的膨胀进度字段
            creeperSwellField = Creeper.class.getDeclaredField("f_32270_");
            creeperSwellField.setAccessible(true);
        } catch (Throwable t) {
            creeperSwellField = null;
        }
    }

    /**
     * A snapshot taken once at freeze time; only ticksLeft changes afterwards, and player is who
     * receives the kill or fail message.
     */
    private static final class FreezeData {
        int ticksLeft = DURATION;
        final double x, y, z;
        final float yRot, xRot, yHeadRot;
        final ServerPlayer player;
        FreezeData(Mob mob, ServerPlayer player) {
            this.x = mob.m_20185_();
            this.y = mob.m_20186_();
            this.z = mob.m_20189_();
            this.yRot = mob.m_146908_();
            this.xRot = mob.m_146909_();
            this.yHeadRot = mob.m_6080_();
            this.player = player;
        }
    }

    public static void trigger(ServerPlayer player) {
        Level level = player.m_9236_();
        // Returns at once when m_5776_ is true, so this side alone freezes mobs and sends chat.
        if (level.m_5776_()) return;

        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        double radius = 32.0;
        var entities = level.m_6249_(player,
                new AABB(px - radius, py - radius, pz - radius,
                         px + radius, py + radius, pz + radius),
                entity -> entity instanceof Enemy);

        // Non-Mob Enemy entities make the list non-empty without being frozen, so the deployment
        // message can go out with no mob frozen.
        if (entities.isEmpty()) {
            player.m_5661_(Component.m_237113_(MSG_EMPTY), false);
            return;
        }

        for (var entity : entities) {
            if (entity instanceof Mob mob) {
                applyFreeze(mob, player);
            }
        }

        player.m_5661_(Component.m_237113_(MSG), false);
        level.m_6263_(null, px, py, pz, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0F, 1.0F);
        SoundEvent lucyRef = SoundEvent.m_262824_(new ResourceLocation("scorchfrost", "lucy"));
        if (lucyRef != null) {
            level.m_6269_(null, player, lucyRef, SoundSource.PLAYERS, 0.4F, 1.0F);
        }
    }

    private static void applyFreeze(Mob mob, ServerPlayer player) {
        FreezeData data = new FreezeData(mob, player);
        FROZEN.put(mob, data);
        mob.getPersistentData().m_128379_(FROZEN_TAG, true);

        // Applied right away, so the mob stops in the trigger tick rather than on the next server
        // tick.
        hardFreeze(mob, data);
        applyDebuffs(mob);
    }

    /** 硬冻结：取消AI与重力、清除攻防装备、冻结位置与朝向。 */
    private static void hardFreeze(Mob mob, FreezeData data) {
        mob.m_21557_(true);
        mob.m_20242_(true);
        // Each call zeroes the velocity and sets the mob back to the snapshot, so any drift
        // between ticks is undone. Equipment is cleared again too, so items handed back during the
        // freeze are removed on the next tick.
        mob.m_20334_(0.0, 0.0, 0.0);
        mob.m_6034_(data.x, data.y, data.z);
        mob.m_146922_(data.yRot);
        mob.m_146926_(data.xRot);
        mob.m_5616_(data.yHeadRot);
        // 清除攻击/防御装备
        clearWeapons(mob);
        clearArmor(mob);
        // 苦力怕特殊：取消充能并停止爆炸
        freezeCreeper(mob);
        // 生成冰块粒子
        spawnBreakParticle(mob);
    }

    /** 解冻：恢复AI与重力并移除减益，生命值<=100则击杀，否则提示抹除失败。 */
    private static void unfreeze(Mob mob, ServerPlayer player) {
        mob.m_21557_(false);
        mob.m_20242_(false);
        mob.getPersistentData().m_128473_(FROZEN_TAG);
        removeDebuffs(mob);
        // The boundary is inclusive: a value of 100.0 is killed, while 100.5 only gets the fail
        // message.
        if (mob.m_21223_() <= 100.0f) {
            mob.m_6074_();
            player.m_5661_(Component.m_237113_("§7" + mob.m_7755_().getString() + MSG_KILL_SUFFIX), false);
        } else {
            player.m_5661_(Component.m_237113_(MSG_FAIL), false);
        }
    }

    /** 清除双手持有的物品。 */
    private static void clearWeapons(Mob mob) {
        mob.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        mob.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
    }

    /** 清除四个护甲槽。 */
    private static void clearArmor(Mob mob) {
        mob.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        mob.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        mob.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        mob.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
    }

    /** 在生物位置生成冰块碎裂粒子。 */
    private static void spawnBreakParticle(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) return;
        double x = mob.m_20185_(), y = mob.m_20186_() + 0.5, z = mob.m_20189_();
        // Two bursts of six particles at a point half a block above the mob, one per block state.
        // Since hardFreeze calls this every tick, they keep appearing throughout the freeze.
        serverLevel.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50126_.m_49966_()),
                x, y, z, 6, 0.4, 0.6, 0.4, 0.05);
        serverLevel.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_()),
                x, y, z, 6, 0.4, 0.6, 0.4, 0.05);
    }

    private static void freezeCreeper(Mob mob) {
        if (mob instanceof Creeper creeper) {
            // Reasserted every tick through hardFreeze, together with the reflected field set to
            // 0.
            creeper.m_32283_(-1);
            if (creeperSwellField != null) {
                try { creeperSwellField.setInt(creeper, 0); } catch (Throwable ignored) {}
            }
        }
    }

    /** 施加255级效果与其余减益。 */
    private static void applyDebuffs(Mob mob) {
        // The first effect gets amplifier 255 and each DEBUFFS entry amplifier 1, all lasting
        // DURATION with the ambient flag on and particles off.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 255, true, false));
        for (var eff : DEBUFFS) {
            mob.m_7292_(new MobEffectInstance(eff, DURATION, 1, true, false));
        }
    }

    /** 移除减益。 */
    private static void removeDebuffs(Mob mob) {
        // Takes the same effects off at unfreeze, even if time remains on them.
        mob.m_21195_(MobEffects.f_19597_);
        for (var eff : DEBUFFS) {
            mob.m_21195_(eff);
        }
    }

    /**
     * applyDebuffs applies these and removeDebuffs removes them, so editing the list changes both.
     */
    private static final MobEffect[] DEBUFFS = {
            MobEffects.f_19613_,
            MobEffects.f_19614_,
            MobEffects.f_19615_,
            MobEffects.f_19610_,
            MobEffects.f_19604_,
            MobEffects.f_19599_,
            MobEffects.f_19612_,
            MobEffects.f_216964_,
            MobEffects.f_19590_,
    };

    /** 每tick更新冻结状态。 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (FROZEN.isEmpty()) return;

        var iter = FROZEN.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            Mob mob = entry.getKey();
            FreezeData data = entry.getValue();

            data.ticksLeft--;
            // Mobs that died or were removed are dropped without unfreeze. One saved while frozen
            // (chunk unloaded, server stopped) gets its AI and gravity back in onMobJoin.
            boolean alive = mob.m_6084_() && !mob.m_213877_();

            if (data.ticksLeft > 0 && alive) {
                hardFreeze(mob, data);
            } else {
                if (alive) {
                    unfreeze(mob, data.player);
                }
                // Removal goes through the iterator, which lets the loop drop entries while
                // walking the map.
                iter.remove();
            }
        }
    }

    /** 冻结中被保存的生物重新加载时恢复AI与重力。 */
    @SubscribeEvent
    public static void onMobJoin(EntityJoinLevelEvent event) {
        // Only the two flags and the tag are reset here; this handler does not touch effects or
        // equipment.
        if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128441_(FROZEN_TAG)) {
            mob.m_21557_(false);
            mob.m_20242_(false);
            mob.getPersistentData().m_128473_(FROZEN_TAG);
        }
    }
}
