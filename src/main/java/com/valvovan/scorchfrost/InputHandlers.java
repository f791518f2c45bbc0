/*
 * Turns SlashBlade input changes into attacks by timing how long R_DOWN is held for each player. A
 * press stores the current time under the player's UUID. A release computes the hold length and,
 * unless sprint is held, inspects the main-hand SlashBlade's id and its current slash art. A hold
 * under 400 ms queues six waves for the mod's own blade. A hold of 400 ms or more fires one of
 * four skills chosen by the blade and art pair.
 */
package com.valvovan.scorchfrost;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.event.handler.InputCommandEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * SlashBlade 右键输入派发。
 *
 * 按住时长分界线 400 ms：
 * - &lt;400ms（短按）→ 本刀且当前 SA 匹配时，6 次垂直扇形普攻
 * - ≥400ms（长按）→ 按刀与当前 SA 触发各自的技能
 *
 * 按住冲刺时不触发。
 */
public class InputHandlers {

    /**
     * Each player's latest press, by UUID. Before a player's first press it is 0, so a release
     * with no recorded press counts as a long press.
     */
    private static final Map<UUID, Long> lastPressMs = new HashMap<>();

    /** 派发普攻：6 次垂直扇形 */
    private static void fireNormalWaves(LivingEntity p) {
        if (p.m_9236_().f_46443_) return;
        for (int i = 0; i < 6; i++) {
            // The last argument grows by 2 per wave, giving 0, 2, 4, 6, 8 and 10 for the six
            // queued waves.
            ScorchFrostMod.queueWave(p, 90F, 1.0F, i * 2);
        }
        ScorchFrostMod.LOGGER.info("[ScorchFrost] normal attack fired 6 vertical waves");
    }

    @SubscribeEvent
    public static void onInputCommand(InputCommandEvent e) {
        // Comparing the old and current command sets detects edges: a press is absent then
        // present, and a release is present then absent. An unchanged state falls through both
        // checks and does nothing.
        boolean wasR = e.getOld().contains(InputCommand.R_DOWN);
        boolean isR  = e.getCurrent().contains(InputCommand.R_DOWN);

        if (!wasR && isR) {
            // 按下：记录时间
            lastPressMs.put(e.getEntity().m_20148_(), System.currentTimeMillis());
            // A press only records the time, so no attack fires until the matching release.
            return;
        }

        // Worked example: a press stored at 1000 ms and a release at 1350 ms gives a duration of
        // 350, which is a short press. A release at 1400 ms gives 400, which already counts as
        // long.
        if (wasR && !isR) {
            // 松开：根据按住时长判断短按/长按
            long duration = System.currentTimeMillis() - lastPressMs.getOrDefault(e.getEntity().m_20148_(), 0L);

            // 按住冲刺 → 不触发特殊技
            if (e.getCurrent().contains(InputCommand.SPRINT)) return;

            ServerPlayer p = e.getEntity();
            ItemStack stack = p.m_21120_(InteractionHand.MAIN_HAND);
            // Releases with anything other than a SlashBlade in the main hand end here, after the
            // duration was already measured.
            if (!(stack.m_41720_() instanceof ItemSlashBlade)) return;

            // The blade id is resolved from both the item and the stack, so different blades
            // sharing the ItemSlashBlade item can be told apart.
            ResourceLocation bladeId = BladeIds.get(stack.m_41720_(), stack);

            if (duration < 400) {
                // 短按：普攻，只有本刀 + 对应 SA 才触发
                if (ScorchFrostMod.BLADE_ID.equals(bladeId)
                        & SACompat.isCurrentSA(stack, ScorchFrostMod.ART_LOC)) {
                    // Fires only when both the blade id and its current art match the mod's own
                    // pair. Other blades get nothing from a short press.
                    fireNormalWaves(p);
                }
            } else {
                // 长按：按刀与 SA 派发
                if (ScorchFrostMod.BLADE_ID.equals(bladeId)
                        & SACompat.isCurrentSA(stack, ScorchFrostMod.ART_LOC)) {
                    // The branches are checked in order and at most one fires. Each requires its
                    // blade id and its art to match together, so a blade carrying another blade's
                    // art fires nothing.
                    ScorchFrostMod.fireSwordsPct(p);
                } else if (ScorchFrostMod.ZHUOSHUANG_ID.equals(bladeId)
                        & SACompat.isCurrentSA(stack, ScorchFrostMod.ZHUOSHUANG_ART_LOC)) {
                    ScorchFrostMod.fireSwordsPlain(p);
                } else if (ScorchFrostMod.ZHANFENG_WUNI_ID.equals(bladeId)
                        & SACompat.isCurrentSA(stack, ScorchFrostMod.WUNI_QIYUAN.getId())) {
                    ScorchFrostMod.fireQiyuan(p);
                } else if (ScorchFrostMod.DUANFENG_GAOSI_ID.equals(bladeId)
                        & SACompat.isCurrentSA(stack, ScorchFrostMod.DUANFENG_HUIZUI.getId())) {
                    ScorchFrostMod.fireGaosi(p);
                }
            }
        }
    }
}
