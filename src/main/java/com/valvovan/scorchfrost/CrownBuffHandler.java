/*
 * Server-side Forge handlers for two SlashBlade blades, told apart by a substring of their
 * blade-state translation key. On each player tick, a player holding the crown blade in m_21205_
 * gets two effects whose amplifier is derived from m_21233_ plus m_6103_. When a living entity is
 * hurt, resolveAttacker traces the damage back to a player. That player's held blade then decides
 * which HoarfrostEffects effects stack one level higher on the target.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class CrownBuffHandler {

    /**
     * The player's two effects get a fresh 40-tick instance on every qualifying tick, so they only
     * run out once the checks in onPlayerTick stop passing.
     */
    private static final int BUFF_TICKS = 40;
    /**
     * The smallest computed total that earns any effect; lower totals make onPlayerTick return
     * without applying anything.
     */
    private static final int BASE_LEVEL = 16;
    private static final int MAX_LEVEL = 255;
    private static final int FENGSHI_TICKS = 100;
    private static final int SHUANGJIAN_TICKS = 100;

    // ===== 玩家持续状态 =====

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the effects are issued once per tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!holdsCrown(player)) return;

        // 等级 = 最大生命值 + 伤害吸收 - 5
        int total = (int) (player.m_21233_() + player.m_6103_()) - 5;
        // The cast truncates the sum before the 5 is taken off. A sum of 40.9 gives 40 - 5 = 35,
        // which passes, while 20.5 gives 15 and nothing is applied; a sum of 300 gives 295, which
        // is cut to 255.
        if (total < BASE_LEVEL) return;
        if (total > MAX_LEVEL) total = MAX_LEVEL;

        // Amplifiers are zero-based, so a total of 35 becomes amplifier 34 and the clamped 255
        // becomes 254.
        int amplifier = total - 1;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_TICKS, amplifier, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_TICKS, amplifier, false, false, true));
    }

    // ===== 击中后给目标叠加自定义效果 =====

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // Returns when f_46443_ is set on the target's level, so stacking only runs for the other
        // side of the event.
        if (target.m_9236_().f_46443_) return;

        Player attacker = resolveAttacker(event.getSource());
        if (attacker == null) return;

        ItemStack held = attacker.m_21205_();

        // 皇冠：给目标叠加FENGSHI与霜剑
        if (isCrown(held)) {
            MobEffectInstance curF = target.m_21124_(HoarfrostEffects.FENGSHI.get());
            // The amplifier is turned into a one-based level, with 0 meaning absent. No effect
            // gives next 1 and amplifier 0, and amplifier 3 gives next 5 and amplifier 4. At
            // amplifier 254 the min holds it at 254, though a fresh 100-tick instance is still
            // passed in.
            int lvlF = curF == null ? 0 : curF.m_19564_() + 1;
            int nextF = Math.min(MAX_LEVEL, lvlF + 1);
            target.m_7292_(new MobEffectInstance(HoarfrostEffects.FENGSHI.get(), FENGSHI_TICKS, nextF - 1, false, false, true));

            MobEffectInstance curJ = target.m_21124_(HoarfrostEffects.SHUANGJIAN.get());
            int lvlJ = curJ == null ? 0 : curJ.m_19564_() + 1;
            int nextJ = Math.min(MAX_LEVEL, lvlJ + 1);
            target.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), SHUANGJIAN_TICKS, nextJ - 1, false, false, true));
        }

        // 焦霜雪樱刃：给目标叠加霜剑
        if (isScorchBlade(held)) {
            // This is the same stacking as the crown's SHUANGJIAN. A blade whose key holds both
            // substrings runs both blocks and raises SHUANGJIAN by two per hit.
            MobEffectInstance cur = target.m_21124_(HoarfrostEffects.SHUANGJIAN.get());
            int level = cur == null ? 0 : cur.m_19564_() + 1;
            int next = Math.min(MAX_LEVEL, level + 1);
            target.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), SHUANGJIAN_TICKS, next - 1, false, false, true));
        }
    }

    // ===== 工具方法 =====

    private static Player resolveAttacker(DamageSource source) {
        // Order matters: a drive entity is credited to its m_19749_ owner when that is a player,
        // then a direct player source, then the m_7639_ entity. A drive with a non-player owner
        // falls through to m_7639_.
        Entity sourceEntity = source.m_7640_();
        if (sourceEntity instanceof EntityDrive drive) {
            Entity owner = drive.m_19749_();
            if (owner instanceof Player player) return player;
        }
        if (sourceEntity instanceof Player player) return player;
        if (source.m_7639_() instanceof Player player) return player;
        return null;
    }

    private static boolean holdsCrown(ServerPlayer player) {
        return isCrown(player.m_21205_());
    }

    private static boolean isCrown(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        // A stack without the BLADESTATE capability maps to an empty string, which never contains
        // the key, so it is rejected.
        String type = stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getTranslationKey())
                .orElse("");
        return type != null && type.contains("buqu_mingding_zhiguan");
    }

    private static boolean isScorchBlade(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        String type = stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getTranslationKey())
                .orElse("");
        return type != null && type.contains("frozen_sakura_scorch");
    }
}
