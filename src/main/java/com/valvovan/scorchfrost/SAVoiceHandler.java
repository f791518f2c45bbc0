/*
 * Plays voice lines for the frozen_sakura_scorch blade's SA and for the dingjie hint. onUpdate
 * runs on each selected-blade update for a server-side player. It records that player's combo in
 * PREV_COMBO, and on the update where the combo first becomes scorch_blossom_combo it picks the
 * next of six feixue clips and queues it in SA_DELAY with a one-tick countdown. onServerTick
 * counts the queue down at the end of each server tick and hands due clips to playServer.
 * playDingjieSA is called from outside and plays the next of three moning clips at once, then
 * applies an effect.
 */
package com.valvovan.scorchfrost;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 冻毒焚冰 SA 语音 + 定界殊途提示语音（SA1-SA6 循环 / SA1-SA3 循环）。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class SAVoiceHandler {
    private SAVoiceHandler() {}

    private static final ResourceLocation SCORCH_SA = new ResourceLocation("scorchfrost", "scorch_blossom");
    /**
     * The combo id onUpdate compares against; only the switch into this combo, not staying in it,
     * queues a line.
     */
    private static final ResourceLocation SCORCH_COMBO = new ResourceLocation("scorchfrost", "scorch_blossom_combo");

    /**
     * Cycled in order by onUpdate; index i pairs with DUR_FEIXUE_SAS[i], so both arrays must keep
     * the same length and order.
     */
    private static final ResourceLocation[] FEIXUE_SAS = new ResourceLocation[]{
            new ResourceLocation("scorchfrost", "feixue_sa1"),
            new ResourceLocation("scorchfrost", "feixue_sa2"),
            new ResourceLocation("scorchfrost", "feixue_sa3"),
            new ResourceLocation("scorchfrost", "feixue_sa4"),
            new ResourceLocation("scorchfrost", "feixue_sa5"),
            new ResourceLocation("scorchfrost", "feixue_sa6")
    };
    /**
     * Cycled in order by playDingjieSA; index i pairs with DUR_MONING_SAS[i], so the two arrays
     * must stay aligned.
     */
    private static final ResourceLocation[] MONING_SAS = new ResourceLocation[]{
            new ResourceLocation("scorchfrost", "moning_sa1"),
            new ResourceLocation("scorchfrost", "moning_sa2"),
            new ResourceLocation("scorchfrost", "moning_sa3")
    };

    // feixue_saN 语音时长(ms)：
    private static final long[] DUR_FEIXUE_SAS = new long[]{1970L, 3850L, 3920L, 5420L, 5170L, 5120L};
    // moning_saN 语音时长(ms)：
    private static final long[] DUR_MONING_SAS = new long[]{2050L, 1900L, 3230L};

    // 每个玩家上一次的 combo，用于检测进入 SA combo 的那一刻。
    private static final Map<UUID, ResourceLocation> PREV_COMBO = new ConcurrentHashMap<>();
    // 循环下标只在服务端逻辑线程上读写，用普通递增。
    private static int nextFxSa = 0;
    /**
     * Both counters are global rather than per player, so two players triggering in turn share one
     * sequence: after the sixth feixue clip nextFxSa wraps from 5 back to 0.
     */
    private static int nextMnSa = 0;

    /**
     * Returns silently for a null player or a client-side level (f_46443_ set), and swallows any
     * failure, so callers never see an exception.
     */
    public static void playDingjieSA(ServerPlayer player) {
        try {
            if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_) return;
            // 按顺序循环播一句定界提示语音，并附加效果。
            final int idx = nextMnSa;
            // The index advances before playback, so a failed play still moves the cycle on; for
            // example 2 becomes (2 + 1) % 3 = 0.
            nextMnSa = (nextMnSa + 1) % MONING_SAS.length;
            playServer(player, soundOf(MONING_SAS[idx]), DUR_MONING_SAS[idx]);
            // Applies MobEffects.f_19611_ for 1200 ticks at amplifier 0 on every call, after the
            // sound.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 1200, 0, false, false, true));
        } catch (Throwable ignored) { }
    }

    // 挂起中的延迟播放语音：{剩余刻数, 语音, 时长}
    private static final Map<ServerPlayer, Object[]> SA_DELAY = new ConcurrentHashMap<>();

    /**
     * A put into SA_DELAY replaces any line still pending for the same player, so re-entering the
     * combo before the countdown ends drops the earlier clip unplayed.
     */
    @SubscribeEvent
    public static void onUpdate(SlashBladeEvent.UpdateEvent event) {
        try {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            // Only handle game logic on the logical server.
            if (player.m_9236_() == null || player.m_9236_().f_46443_) return;
            // Only the blade in the selected slot drives voice changes.
            if (!event.isSelected()) return;

            ISlashBladeState slashBladeState = event.getSlashBladeState();
            if (slashBladeState == null) return;
            String blade = slashBladeState.getTranslationKey();
            // A substring test: any translation key containing this text counts as the scorch
            // blade.
            if (blade == null || !blade.contains("frozen_sakura_scorch")) return;

            ResourceLocation combo = slashBladeState.getComboSeq();
            if (combo == null) return;

            UUID uuid = player.m_20148_();
            // put both stores the new combo and returns the old one. On a player's first update it
            // returns null, so a player already in the SA combo still gets a line, while later
            // updates in the same combo get prev equal to combo and queue nothing.
            ResourceLocation prev = PREV_COMBO.put(uuid, combo);
            if (SCORCH_COMBO.equals(combo) && !SCORCH_COMBO.equals(prev)) {
                final int idx = nextFxSa;
                nextFxSa = (nextFxSa + 1) % FEIXUE_SAS.length;
                // 延后1刻再播。
                SA_DELAY.put(player, new Object[]{1, soundOf(FEIXUE_SAS[idx]), DUR_FEIXUE_SAS[idx]});
            }
        } catch (Throwable t) {
            // Errors here are logged, unlike the other methods, which swallow them.
            ScorchFrostMod.LOGGER.error("[ScorchFrost] SAVoice onUpdate failed", t);
        }
    }

    /** 每刻递减挂起语音的刻数，到点后播放。 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases; filtering to END makes each server tick count down
        // exactly once.
        if (event.phase != TickEvent.Phase.END) return;
        if (SA_DELAY.isEmpty()) return;
        Iterator<Map.Entry<ServerPlayer, Object[]>> it = SA_DELAY.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ServerPlayer, Object[]> entry = it.next();
            ServerPlayer player = entry.getKey();
            Object[] pending = entry.getValue();
            // onUpdate stores a count of 1, so left is 0 on the first END tick after queueing and
            // the clip plays then.
            int left = (Integer) pending[0] - 1;
            // 未到点且还活着 -> 递减继续等；到点或不可用(死亡/退出) -> 清理，到点才播。
            if (left > 0 && player.m_6084_()) {
                pending[0] = left;
            } else {
                // Removing through the iterator of a ConcurrentHashMap entry set is allowed and
                // does not throw a ConcurrentModificationException.
                it.remove();
                if (left <= 0) {
                    // These casts rely on the {Integer, SoundEvent, Long} layout that onUpdate
                    // writes.
                    playServer(player, (SoundEvent) pending[1], (Long) pending[2]);
                }
            }
        }
    }

    /**
     * Returns whatever the sound registry holds for the id; playServer returns early when that is
     * null.
     */
    private static SoundEvent soundOf(ResourceLocation id) {
        return ForgeRegistries.SOUND_EVENTS.getValue(id);
    }

    /**
     * Swallows all failures, so a bad playback never breaks the tick loop or playDingjieSA.
     */
    private static void playServer(ServerPlayer player, SoundEvent sound, long soundMs) {
        try {
            if (sound == null) return;
            if (player.m_9236_() == null || player.m_9236_().f_46443_) return;
            // 在玩家位置由服务端广播，音量 2.6。
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 2.6f, 1.0f);
        } catch (Throwable ignored) { }
    }
}
