/*
 * Plays voice lines for three SlashBlades around a player's position on the server. The triggers
 * are crafting, the first time a stack is held in the main hand, the start of creative flight,
 * tossing, picking up, and a Dingjie special effect first becoming active. Every path skips
 * playback while KanglanDelay reports a release. Shared static state includes per-event rotation
 * indices, the set of players who were flying last tick, and a global cooldown. playServer writes
 * the cooldown and nowFree reads it, but only the flight and special-effect paths consult it. Meet
 * and special-effect lines are remembered per stack through flag keys in the stack's tag.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

//刀具语音
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class BladeVoiceHandler {

    /**
     * All members are static, so the class is never instantiated.
     */
    private BladeVoiceHandler() {}

    //各刀 SA 资源路径
    private static final ResourceLocation SCORCH_SA        = new ResourceLocation("scorchfrost", "scorch_blossom");
    private static final ResourceLocation ZHUOSHUANG_SA    = new ResourceLocation("scorchfrost", "zhuoshuang_blossom");
    private static final ResourceLocation DINGJIE_SA       = new ResourceLocation("scorchfrost", "distributed_array");

    //飞雪
    private static final ResourceLocation FEIXUE_MEET              = new ResourceLocation("scorchfrost", "feixue_meet");
    private static final ResourceLocation FEIXUE_MEET2             = new ResourceLocation("scorchfrost", "feixue_meet2");
    /**
     * Each ResourceLocation array is indexed together with its DUR_ array of the same name, and a
     * rotation index walks it modulo its length.
     */
    private static final ResourceLocation[] FEIXUE_DROPS   = {
        new ResourceLocation("scorchfrost", "feixue_drop1"),
        new ResourceLocation("scorchfrost", "feixue_drop2")
    };
    private static final ResourceLocation[] FEIXUE_PICKS   = {
        new ResourceLocation("scorchfrost", "feixue_pick1"),
        new ResourceLocation("scorchfrost", "feixue_pick2"),
        new ResourceLocation("scorchfrost", "feixue_pick3"),
        new ResourceLocation("scorchfrost", "feixue_pick5")
    };
    private static final ResourceLocation FEIXUE_FLY               = new ResourceLocation("scorchfrost", "feixue_fly");

    //莫宁
    private static final ResourceLocation MONING_MEET              = new ResourceLocation("scorchfrost", "moning_meet");
    private static final ResourceLocation[] MONING_DROPS   = {
        new ResourceLocation("scorchfrost", "moning_drop1"),
        new ResourceLocation("scorchfrost", "moning_drop2"),
        new ResourceLocation("scorchfrost", "moning_drop3"),
        new ResourceLocation("scorchfrost", "moning_drop4")
    };
    private static final ResourceLocation[] MONING_PICKS   = {
        new ResourceLocation("scorchfrost", "moning_pick1"),
        new ResourceLocation("scorchfrost", "moning_pick2"),
        new ResourceLocation("scorchfrost", "moning_pick3"),
        new ResourceLocation("scorchfrost", "moning_pick4")
    };
    private static final ResourceLocation[] MONING_FLYS   = {
        new ResourceLocation("scorchfrost", "moning_fly1"),
        new ResourceLocation("scorchfrost", "moning_fly2")
    };
    //SE 语音
    private static final ResourceLocation[] MONING_SES = {
        new ResourceLocation("scorchfrost", "moning_se_luocha"),
        new ResourceLocation("scorchfrost", "moning_se_xiangdui"),
        new ResourceLocation("scorchfrost", "moning_se_zhangfen"),
        new ResourceLocation("scorchfrost", "moning_se_qiangxie")
    };

    //SE 注册名，与 MONING_SES 按下标一一对应
    private static final ResourceLocation[] DINGJIE_SE_IDS = {
        new ResourceLocation("scorchfrost", "luocha_huizheng"),
        new ResourceLocation("scorchfrost", "xiangdui_yundong"),
        new ResourceLocation("scorchfrost", "zhangfen_duomiao"),
        new ResourceLocation("scorchfrost", "qiangxie_zhenchang")
    };
    /**
     * These entries are in the same order as DINGJIE_SE_IDS; isEffective looks them up with the
     * loop index i.
     */
    private static final RegistryObject<SpecialEffect>[] DINGJIE_SE_OBJECTS = new RegistryObject[]{
        ScorchSpecialEffects.LUOCHA_HUIZHENG, ScorchSpecialEffects.XIANGDUI_YUNDONG,
        ScorchSpecialEffects.ZHANGFEN_DUOMIAO, ScorchSpecialEffects.QIANGXIE_ZHENCHANG
    };

    //时长表（毫秒）：与上方音效一一对应
    private static final long DUR_FEIXUE_MEET     = 11230;
    private static final long DUR_FEIXUE_MEET2    = 2200;
    private static final long[] DUR_FEIXUE_DROPS  = {2770, 1500};
    private static final long[] DUR_FEIXUE_PICKS  = {3020, 3990, 2350, 1720};
    private static final long DUR_FEIXUE_FLY      = 1700;
    private static final long DUR_MONING_MEET     = 11280;
    private static final long[] DUR_MONING_DROPS  = {1770, 3670, 3850, 4020};
    private static final long[] DUR_MONING_PICKS  = {16400, 4630, 3970, 8570};
    private static final long[] DUR_MONING_FLYS   = {1580, 2770};
    private static final long[] DUR_MONING_SES    = {3230, 1970, 1920, 1600};

    //循环轮播索引
    private static int nextFxDrop = 0;
    private static int nextFxPick = 0;
    private static int nextMnDrop = 0;
    private static int nextMnPick = 0;
    private static int nextMnFly  = 0;

    //上一 tick 处于飞行状态的玩家，仅在服务端记录
    private static final Set<UUID> WAS_FLYING = ConcurrentHashMap.newKeySet();

    //全局冷却：记录上一段语音的开播时间与时长
    private static long lastSoundAt = 0L;
    private static long lastSoundDur = 0L;

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        // Each handler returns early when the level is missing or its f_46443_ flag is set;
        // playServer checks the same flag again.
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_) return;
        //KanglanDelay 释放期间不播
        if (isKanglanReleasing(player)) return;
        ItemStack result = event.getCrafting();
        // Crafting plays a meet line without checking the cooldown and without setting any played
        // flag on the result stack.
        if (isZhuoshuangBlade(result)) {
            playServer(player, soundOf(FEIXUE_MEET), DUR_FEIXUE_MEET);
        } else if (isScorchBlade(result)) {
            playServer(player, soundOf(FEIXUE_MEET2), DUR_FEIXUE_MEET2);
        } else if (isDingjieBlade(result)) {
            playServer(player, soundOf(MONING_MEET), DUR_MONING_MEET);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_) return;
        if (!(player instanceof ServerPlayer sp)) return;

        ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);

        //首次手持时播 meet 一次，KanglanDelay 释放期间不播
        boolean onKanglanRelease = isKanglanReleasing(player);
        // The meet lines ignore nowFree, so they can overlap a line that is still playing. Because
        // of the else-if chain, at most one meet line plays per tick.
        if (!onKanglanRelease) {
            if (isZhuoshuangBlade(mainHand) && !hasMeetPlayed(mainHand, "feixue_meet_played")) {
                playServer(player, soundOf(FEIXUE_MEET), DUR_FEIXUE_MEET);
                // The flag lives in the held stack's tag, so each stack plays its meet line once.
                // A different stack of the same blade plays it again.
                markMeetPlayed(mainHand, "feixue_meet_played");
            } else if (isScorchBlade(mainHand) && !hasMeetPlayed(mainHand, "feixue_meet2_played")) {
                playServer(player, soundOf(FEIXUE_MEET2), DUR_FEIXUE_MEET2);
                markMeetPlayed(mainHand, "feixue_meet2_played");
            } else if (isDingjieBlade(mainHand) && !hasMeetPlayed(mainHand, "moning_meet_played")) {
                playServer(player, soundOf(MONING_MEET), DUR_MONING_MEET);
                markMeetPlayed(mainHand, "moning_meet_played");
            }
        }

        //飞行：与上一 tick 记录的飞行状态做差
        boolean isFlying = isFlying(player);
        boolean isCreative = isInstabuild(player);
        UUID id = player.m_20148_();
        boolean wasFlying = WAS_FLYING.contains(id);
        // All five conditions must hold at once: flight flag newly set, instabuild set, no Kanglan
        // release, and the cooldown free. A flight start that happens during the cooldown is
        // missed, because the set is updated below regardless.
        if (isFlying && !wasFlying && isCreative && !onKanglanRelease && nowFree()) {
            if (isScorchBlade(mainHand)) {
                playServer(player, soundOf(FEIXUE_FLY), DUR_FEIXUE_FLY);
            } else if (isDingjieBlade(mainHand)) {
                // The index is read before it advances, so the first flight plays moning_fly1 and
                // sets the index to 1; the next plays moning_fly2 and wraps it to 0.
                int i = nextMnFly;
                nextMnFly = (nextMnFly + 1) % MONING_FLYS.length;
                playServer(player, soundOf(MONING_FLYS[i]), DUR_MONING_FLYS[i]);
            }
        }
        // The set is updated after the comparison above, so the next tick compares against this
        // tick's value.
        if (isFlying) WAS_FLYING.add(id);
        else WAS_FLYING.remove(id);

        //空華定結：手持时检测各 SE 是否生效，首次生效时播一次对应语音
        if (isDingjieBlade(mainHand)) {
            ISlashBladeState state = stateOf(mainHand);
            if (state != null) {
                // The player's f_36078_ value is what SpecialEffect.isEffective checks each effect
                // against.
                int level = player.f_36078_;
                for (int i = 0; i < DINGJIE_SE_IDS.length; i++) {
                    boolean triggered = state.hasSpecialEffect(DINGJIE_SE_IDS[i]) && isEffective(i, level);
                    if (triggered && !hasSePlayed(mainHand, i)) {
                        // When this is blocked, the effect is not marked as played, so it is tried
                        // again on later ticks. When two effects turn on together, the first one
                        // sets the cooldown and the second waits. For example, luocha plays and
                        // the next effect waits at least 3230 ms.
                        if (!onKanglanRelease && nowFree()) {
                            playServer(player, soundOf(MONING_SES[i]), DUR_MONING_SES[i]);
                            markSePlayed(mainHand, i);
                        }
                    }
                }
            }
        }
    }

    //丢出刀时轮播 drop 语音
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_) return;
        // The stack is read from the thrown item entity.
        ItemStack stack = event.getEntity().m_32055_();
        if (isKanglanReleasing(player)) return;
        // Only the Scorch and Dingjie blades have drop lines, and tosses do not check the
        // cooldown.
        if (isScorchBlade(stack)) {
            int i = nextFxDrop;
            nextFxDrop = (nextFxDrop + 1) % FEIXUE_DROPS.length;
            playServer(player, soundOf(FEIXUE_DROPS[i]), DUR_FEIXUE_DROPS[i]);
        } else if (isDingjieBlade(stack)) {
            int i = nextMnDrop;
            nextMnDrop = (nextMnDrop + 1) % MONING_DROPS.length;
            playServer(player, soundOf(MONING_DROPS[i]), DUR_MONING_DROPS[i]);
        }
    }

    //拾取刀时轮播 pick 语音
    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent event) {
        Player player = event.getEntity();
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_) return;
        ItemStack stack = event.getStack();
        if (isKanglanReleasing(player)) return;
        if (isScorchBlade(stack)) {
            int i = nextFxPick;
            nextFxPick = (nextFxPick + 1) % FEIXUE_PICKS.length;
            playServer(player, soundOf(FEIXUE_PICKS[i]), DUR_FEIXUE_PICKS[i]);
        } else if (isDingjieBlade(stack)) {
            int i = nextMnPick;
            nextMnPick = (nextMnPick + 1) % MONING_PICKS.length;
            playServer(player, soundOf(MONING_PICKS[i]), DUR_MONING_PICKS[i]);
        }
    }

    //供外部按刀种类播放 pick 语音
    public static void playPickupVoice(ServerPlayer player, String pickupKind) {
        try {
            if (player == null) return;
            if (player.m_9236_() == null || player.m_9236_().f_46443_) return;
            if (isKanglanReleasing(player)) return;
            if ("hiyuki".equals(pickupKind)) {
                int i = nextFxPick;
                nextFxPick = (nextFxPick + 1) % FEIXUE_PICKS.length;
                playServer(player, soundOf(FEIXUE_PICKS[i]), DUR_FEIXUE_PICKS[i]);
            } else if ("mornye".equals(pickupKind)) {
                int i = nextMnPick;
                nextMnPick = (nextMnPick + 1) % MONING_PICKS.length;
                playServer(player, soundOf(MONING_PICKS[i]), DUR_MONING_PICKS[i]);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * These are substring tests, so any translation key that contains the name counts. For
     * example, "item.scorchfrost.frozen_sakura_scorch" matches isScorchBlade.
     */
    private static boolean isScorchBlade(ItemStack stack)     { return hasBladeName(stack, "frozen_sakura_scorch"); }
    private static boolean isZhuoshuangBlade(ItemStack stack) { return hasBladeName(stack, "frozen_sakura_zhuoshuang"); }
    private static boolean isDingjieBlade(ItemStack stack)    { return hasBladeName(stack, "konghua_dingjie"); }

    //按 BLADESTATE 的 translationKey 判断刀种
    private static boolean hasBladeName(ItemStack stack, String name) {
        try {
            if (stack == null) return false;
            // Stacks that are not SlashBlades return false before any capability lookup.
            if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
            ISlashBladeState state = stateOf(stack);
            if (state == null) return false;
            String key = state.getTranslationKey();
            return key != null && key.contains(name);
        } catch (Throwable e) { return false; }
    }

    private static ISlashBladeState stateOf(ItemStack stack) {
        try {
            return stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        } catch (Throwable e) {
            return null;
        }
    }

    //判断此 SE(ordinal) 当前是否生效：注册项取出 instance 后由 isEffective 判定
    private static boolean isEffective(int ordinal, int level) {
        try {
            // An ordinal outside 0 to 3, or an entry that fails to resolve, ends up in the catch
            // and returns false.
            SpecialEffect se = DINGJIE_SE_OBJECTS[ordinal].get();
            return se != null && SpecialEffect.isEffective(se, level);
        } catch (Throwable e) {
            return false;
        }
    }

    //飞行状态读取：按字段名反射查找
    private static boolean isFlying(Player player) {
        try {
            Abilities abilities = player.m_150110_();
            Field field = null;
            // The two field names are tried in order and the first one found is used. If neither
            // exists, field stays null and the method returns false.
            for (String name : new String[]{"f_35935_", "mayFly"}) {
                try { field = abilities.getClass().getDeclaredField(name); break; }
                catch (NoSuchFieldException ignored2) { continue; }
            }
            return field != null && field.getBoolean(abilities);
        } catch (Throwable ignored) { return false; }
    }

    private static boolean isInstabuild(Player player) {
        try {
            Abilities abilities = player.m_150110_();
            Field field = null;
            // This uses the same lookup as isFlying, here for the instabuild flag.
            for (String name : new String[]{"f_35937_", "instabuild"}) {
                try { field = abilities.getClass().getDeclaredField(name); break; }
                catch (NoSuchFieldException ignored2) { continue; }
            }
            return field != null && field.getBoolean(abilities);
        } catch (Throwable ignored) { return false; }
    }

    private static boolean isKanglanReleasing(Player player) {
        try {
            if (!(player instanceof ServerPlayer sp)) return false;
            // A player who is not a ServerPlayer, or any exception thrown by KanglanDelay, counts
            // as not releasing, so the voice lines are never blocked in that case.
            return KanglanDelay.isReleasing(sp);
        } catch (Throwable ignored) { return false; }
    }

    //上一段语音时长已过
    private static boolean nowFree() {
        // For example, with lastSoundAt at 1000 and lastSoundDur at 2200, the cooldown is free
        // from 3200 onward.
        return System.currentTimeMillis() - lastSoundAt >= lastSoundDur;
    }

    private static boolean hasMeetPlayed(ItemStack stack, String key) {
        try {
            CompoundTag tag = stack.m_41784_();
            // Only whether the key is present matters; the stored value "1" is never read.
            return tag != null && tag.m_128441_(key);
        } catch (Throwable e) {
            return false;
        }
    }

    private static void markMeetPlayed(ItemStack stack, String key) {
        try {
            stack.m_41784_().m_128359_(key, "1");
        } catch (Throwable ignored) {}
    }

    private static boolean hasSePlayed(ItemStack stack, int ordinal) {
        try {
            CompoundTag tag = stack.m_41784_();
            // The key includes the loop index; for example, the third effect uses "moning_se_2".
            return tag != null && tag.m_128441_("moning_se_" + ordinal);
        } catch (Throwable e) {
            return false;
        }
    }

    private static void markSePlayed(ItemStack stack, int ordinal) {
        try {
            stack.m_41784_().m_128359_("moning_se_" + ordinal, "1");
        } catch (Throwable ignored) {}
    }

    private static SoundEvent soundOf(ResourceLocation id) {
        return ForgeRegistries.SOUND_EVENTS.getValue(id);
    }

    //服务端广播 + 记录
    private static void playServer(Player player, SoundEvent sound, long maxDurationMs) {
        try {
            // An unregistered sound id ends the call here and leaves the cooldown untouched.
            if (sound == null) return;
            if (player.m_9236_() == null || player.m_9236_().f_46443_) return;
            // The sound plays at the player's coordinates in the PLAYERS category, with volume 2.6
            // and pitch 1.0.
            player.m_9236_().m_6263_(
                null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sound, SoundSource.PLAYERS,
                2.6f, 1.0f
            );
            // The cooldown is recorded only after a sound has actually been sent. It is global, so
            // one player's line delays the flight and special-effect lines for all players.
            lastSoundAt = System.currentTimeMillis();
            lastSoundDur = maxDurationMs;
        } catch (Throwable ignored) {}
    }
}
