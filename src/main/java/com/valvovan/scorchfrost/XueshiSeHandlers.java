/*
 * Forge event handlers give one slash blade five special effects, plus keeping it on death and
 * granting advancements. isXueshiBlade recognises the blade by its translation key, by the
 * KEWU_CAIFENG id, or by its model or texture path, while the two slash handlers instead test the
 * effect on the event's blade state. Slash events add extra slashes, hits apply
 * scorchfrost:fengshi, and player ticks run a 60-tick heal cycle and count down the IMMORTAL map
 * that the hurt handler fills when it absorbs a lethal hit. A blade taken out of the death drops
 * is stored in NBT and handed back on clone. Every handler catches any Throwable, so a failure
 * quietly ends handling of that one event.
 */
package com.valvovan.scorchfrost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class XueshiSeHandlers {

    private XueshiSeHandlers() {}

    /**
     * Re-entry guard for onKuanglanWeijin. It is true only while that handler's two extra slashes
     * run, so a DoSlashEvent raised by those slashes returns at once instead of adding still more
     * slashes. It is one static flag shared by all players.
     */
    private static boolean kuanglanProcessing = false;

    /** 飘渺无象触发后处于无敌状态的玩家及剩余 tick */
    private static final Map<Player, Integer> IMMORTAL = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * 判断一把刀是否是血誓盟约（scorchfrost:xueshimengyue）。
     * 通过 translation key 判断，fallback SE id 和 resource location。
     */
    private static boolean isXueshiBlade(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        // Each of the three checks sits in its own try, so an exception in one falls through to
        // the next. A stack without the blade-state capability yields false. Matching is by
        // substring, so any key or path that contains xueshimengyue counts.
        return stack.getCapability(ItemSlashBlade.BLADESTATE).map((state) -> {
            // 兜底 1：translation key
            try {
                String tk = state.getTranslationKey();
                if (tk != null && tk.contains("xueshimengyue")) return true;
            } catch (Throwable t) {}
            // 兜底 2：SE id
            try {
                if (state.getSpecialEffects().contains(XueshiSeRegistry.KEWU_CAIFENG.getId())) return true;
            } catch (Throwable t) {}
            // 兜底 3：model / texture resource path
            try {
                Boolean byModel = state.getModel().map(r -> r.m_135815_() != null && r.m_135815_().contains("xueshimengyue")).orElse(false);
                if (byModel) return true;
                Boolean byTex = state.getTexture().map(r -> r.m_135815_() != null && r.m_135815_().contains("xueshimengyue")).orElse(false);
                if (byTex) return true;
            } catch (Throwable t) {}
            return false;
        }).orElse(false);
    }

    /**
     * 打印刀的 bladeInfo（model / texture / SE / translationKey）。
     */
    private static void printBladeInfo(Player player, ItemStack stack, String label) {
        try {
            // Output goes to standard out with the [XueshiDebug] prefix. The blade-state line is
            // skipped for a stack lacking the capability, but the registration line below still
            // prints.
            stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent((state) -> {
                String tk = state.getTranslationKey();
                String model = String.valueOf(state.getModel().orElse(null));
                String texture = String.valueOf(state.getTexture().orElse(null));
                String ses = String.valueOf(state.getSpecialEffects());
                System.out.println("[XueshiDebug] " + label + " bladeInfo tk=" + tk + " model=" + model + " texture=" + texture + " ses=" + ses);
            });
            // 顺带打印 SE id 注册状态
            System.out.println("[XueshiDebug] " + label + " kewuId=" + XueshiSeRegistry.KEWU_CAIFENG.getId()
                    + " isRegistered=" + XueshiSeRegistry.KEWU_CAIFENG.isPresent());
        } catch (Throwable t) {
            System.out.println("[XueshiDebug] " + label + " bladeInfo 异常 " + t);
        }
    }

    /**
     * Debug 专用：每个玩家每个 key 只打印一次（用 player NBT 防刷屏）。
     * 返回本次是否打印。
     */
    private static boolean debugOnce(Player player, String key, String msg) {
        try {
            if (player == null) return false;
            CompoundTag data = player.getPersistentData();
            // The flag lives in the player's persistent NBT under scorchfrost_debug_ plus key, so
            // each key prints once per player. The first call sets it and returns true; later
            // calls with the same key return false, whatever msg says.
            String tag = "scorchfrost_debug_" + key;
            if (!data.m_128441_(tag)) {
                data.m_128379_(tag, true);
                System.out.println("[XueshiDebug] " + key + ": " + msg);
                return true;
            }
        } catch (Throwable t) {}
        return false;
    }

    private static void applyFengshi(LivingEntity target) {
        // The effect is looked up by id on every call, and nothing is applied if
        // scorchfrost:fengshi is not registered. It is applied with duration 60 ticks, amplifier
        // 2, and all three flags false.
        MobEffect fengshi = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("scorchfrost", "fengshi"));
        if (fengshi != null) {
            target.m_7292_(new MobEffectInstance(fengshi, 60, 2, false, false, false));
        }
    }

    /* ===== 1 蔻雾彩锋 ===== */

    @SubscribeEvent
    public static void onKewuCaifeng(SlashBladeEvent.DoSlashEvent event) {
        try {
        ISlashBladeState state = event.getSlashBladeState();
        if (state == null) {
            return;
        }
        // The gates run in order: the blade state carries this effect, the user is a Player, and
        // isEffective accepts the effect at that player's f_36078_.
        if (!state.hasSpecialEffect(XueshiSeRegistry.KEWU_CAIFENG.getId())) {
            return;
        }
        if (!(event.getUser() instanceof Player player)) {
            return;
        }
        if (!SpecialEffect.isEffective(XueshiSeRegistry.KEWU_CAIFENG.getId(), player.f_36078_)) {
            return;
        }
        // 额外释放一道剑气
        Drive.doSlash(
            event.getUser(),
            event.getRoll(),
            event.getYRot(),
            10,
            state.getColorCode(),
            Vec3.f_82478_,
            false,
            event.getDamage(),
            null,
            1.5F
        );
        } catch (Throwable t) {}
    }

    /* ===== 2 kuanglan_weijin ===== */

    @SubscribeEvent
    public static void onKuanglanWeijin(SlashBladeEvent.DoSlashEvent event) {
        try {
        // Returns at once while the two extra slashes below are running.
        if (kuanglanProcessing) {
            return;
        }

        ISlashBladeState state = event.getSlashBladeState();
        if (state == null) {
            return;
        }
        if (!state.hasSpecialEffect(XueshiSeRegistry.KUANGLAN_WEIJIN.getId())) {
            return;
        }
        if (!(event.getUser() instanceof Player player)) {
            return;
        }
        if (!SpecialEffect.isEffective(XueshiSeRegistry.KUANGLAN_WEIJIN.getId(), player.f_36078_)) {
            return;
        }

        double damage = event.getDamage();
        // The flag is set before the slashes and cleared in finally, so an exception from
        // AttackManager.doSlash cannot leave it stuck true and turn the effect off for everyone.
        kuanglanProcessing = true;
        try {
            // Two extra slashes at yaw -4 and +4, each with the damage of the original event.
            for (float yaw : new float[]{-4.0F, 4.0F}) {
                AttackManager.doSlash(player, yaw, Vec3.f_82478_, true, false, damage);
            }
        } finally {
            kuanglanProcessing = false;
        }
        } catch (Throwable t) {}
    }

    /* ===== 3 柳风回翔 ===== */

    @SubscribeEvent
    public static void onLiufengHuixiang(SlashBladeEvent.HitEvent event) {
        try {
        if (!(event.getUser() instanceof Player player)) {
            return;
        }
        if (!SpecialEffect.isEffective(XueshiSeRegistry.LIUFENG_HUIXIANG.getId(), player.f_36078_)) {
            return;
        }

        // Holding the blade in either hand is enough. The effect list of the blade that produced
        // the hit is not consulted.
        ItemStack offhand = player.m_21120_(InteractionHand.OFF_HAND);
        ItemStack mainhand = player.m_21205_();
        boolean xueshiOff = isXueshiBlade(offhand);
        boolean xueshiMain = isXueshiBlade(mainhand);
        if (!xueshiOff && !xueshiMain) {
            return;
        }

        LivingEntity target = event.getTarget();
        // Missing targets, and targets failing m_6084_, get nothing.
        if (target == null || !target.m_6084_()) {
            return;
        }

        applyFengshi(target);
        } catch (Throwable t) {}
    }

    /* ===== 4 雾隐之锋 ===== */

    @SubscribeEvent
    public static void onWuyinZhifeng(TickEvent.PlayerTickEvent event) {
        try {
        // Only the END phase counts, so the counter below advances once per player tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Player player = event.player;
        if (player == null) {
            return;
        }
        ItemStack mainhand = player.m_21205_();
        if (!isXueshiBlade(mainhand)) {
            // 主手非血誓盟约时只打印一次（player NBT 防刷屏）
            if (debugOnce(player, "wuyin", "主手非血誓盟约 isXueshiBlade=false")) {
                printBladeInfo(player, mainhand, "wuyin");
            }
            return;
        }
        if (!SpecialEffect.isEffective(XueshiSeRegistry.WUYIN_ZHIFENG.getId(), player.f_36078_)) {
            // All three wuyin messages share the key wuyin, so for each player only whichever
            // message is reached first ever prints.
            debugOnce(player, "wuyin", "等级不足或 SE 不在刀上 effective=false");
            return;
        }

        CompoundTag persist = player.getPersistentData();
        // The counter persists in player NBT and climbs by one per qualifying tick. Reaching 60
        // resets it to 0 and applies instant_health at amplifier 4 for 1 tick: for example, a
        // stored 59 becomes 60, heals, and is saved as 0. The counter is not cleared while the
        // blade is away, so the cycle resumes where it stopped.
        int tick = persist.m_128451_("scorchfrost_xueshi_wuyin_tick");
        tick += 1;
        if (tick >= 60) {
            tick = 0;
            MobEffect iheal = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft", "instant_health"));
            if (iheal != null) {
                player.m_7292_(new MobEffectInstance(iheal, 1, 4, false, false, false));
            } else {
                debugOnce(player, "wuyin", "instant_health 效果未找到");
            }
        }
        persist.m_128405_("scorchfrost_xueshi_wuyin_tick", tick);
        } catch (Throwable t) {}
    }

    /* ===== 5 飘渺无象 ===== */

    @SubscribeEvent
    public static void onPiaomiaoProjectile(ProjectileImpactEvent event) {
        try {
            // Any projectile whose hit is an entity hit on a player holding the blade in the main
            // hand skips that entity and passes through. No effect or level is checked here.
            if (event.getRayTraceResult() instanceof EntityHitResult result
                    && result.m_82443_() instanceof Player player && isXueshiBlade(player.m_21205_())) {
                event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            }
        } catch (Throwable t) {}
    }

    @SubscribeEvent
    public static void onPiaomiaoWuxiang(LivingHurtEvent event) {
        try {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // The main-hand test comes first, so even during an IMMORTAL window damage is cancelled
        // only while the blade is in the main hand.
        if (!isXueshiBlade(player.m_21205_())) {
            if (debugOnce(player, "piaomiao", "主手非血誓盟约 isXueshiBlade=false")) {
                printBladeInfo(player, player.m_21205_(), "piaomiao");
            }
            return;
        }
        // Being in IMMORTAL bypasses the level test, because the trigger below sets f_36078_ to 0
        // while the window must keep cancelling damage.
        if (!IMMORTAL.containsKey(player) && !SpecialEffect.isEffective(XueshiSeRegistry.PIAOMIAO_WUXIANG.getId(), player.f_36078_)) {
            debugOnce(player, "piaomiao", "等级不足或 SE 不在刀上 effective=false");
            return;
        }
        if (IMMORTAL.containsKey(player)) {
            event.setCanceled(true);
            return;
        }
        float hp = player.m_21223_();
        float amount = event.getAmount();
        // Triggers only when the hit is at least current health and f_36078_ is 50 or more. With 6
        // health, a hit of 8 triggers, but a hit of 5 does not. Triggering zeroes f_36078_, opens
        // a 60-tick window, sets health to 1.0, adds selfish_blessing for 60 ticks at amplifier 9,
        // sets f_19863_ (cleared when the window ends), and cancels this hit.
        if (amount >= hp && player.f_36078_ >= 50) {
            player.f_36078_ = 0;
            IMMORTAL.put(player, 60);
            player.m_21153_(1.0F);
            MobEffect selfish = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("scorchfrost", "selfish_blessing"));
            if (selfish != null) {
                player.m_7292_(new MobEffectInstance(selfish, 60, 9, false, false, false));
            }
            player.f_19863_ = true;
            player.m_5661_(Component.m_237115_("§7肉身重塑"), false);
            event.setCanceled(true);
        }
        } catch (Throwable t) {}
    }

    @SubscribeEvent
    public static void onPiaomiaoTick(TickEvent.PlayerTickEvent event) {
        try {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Cheap exit for the common case where no player is in a window.
        if (IMMORTAL.isEmpty()) {
            return;
        }
        Player player = event.player;
        if (player == null || !IMMORTAL.containsKey(player)) {
            return;
        }
        // Counts down from 60, one per END tick. The tick that reaches 0 removes the entry and
        // clears f_19863_, so the player gets 59 ticks of instant_health (1 tick, amplifier 4) and
        // no heal on the last tick.
        int remaining = IMMORTAL.get(player) - 1;
        if (remaining <= 0) {
            IMMORTAL.remove(player);
            player.f_19863_ = false;
            return;
        }
        IMMORTAL.put(player, remaining);
        MobEffect iheal = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft", "instant_health"));
        if (iheal != null) {
            player.m_7292_(new MobEffectInstance(iheal, 1, 4, false, false, false));
        }
        } catch (Throwable t) {}
    }

    @SubscribeEvent
    public static void onPlayerDeathDrops(LivingDropsEvent event) {
        try {
            if (!(event.getEntity() instanceof Player)) return;
            Collection<ItemEntity> drops = event.getDrops();
            if (drops == null || drops.isEmpty()) return;

            // The first matching stack is removed from the drops and saved. Later matches drop as
            // usual.
            CompoundTag kept = null;
            Iterator<ItemEntity> it = drops.iterator();
            while (it.hasNext()) {
                ItemEntity drop = it.next();
                if (drop == null) continue;
                ItemStack stack = drop.m_32055_();
                if (stack.m_41619_()) continue;
                if (isXueshiBlade(stack)) {
                    if (kept == null) {
                        it.remove();
                        // The stack is serialised into a fresh tag and a copy of the result is
                        // kept. After the loop, that copy is stored under scorchfrost_kept_blade
                        // in the dead player's persistent data, where onPlayerClone looks for it.
                        CompoundTag saved = stack.m_41739_(new CompoundTag());
                        kept = saved == null ? null : saved.m_6426_();
                    }
                }
            }
            if (kept != null) {
                event.getEntity().getPersistentData().m_128365_("scorchfrost_kept_blade", kept);
            }
        } catch (Throwable t) {}
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        try {
            if (!event.isWasDeath()) return;
            // Only clones caused by death restore anything. The tag is read from the original
            // player, and an absent or empty tag ends the handler.
            CompoundTag saved = event.getOriginal().getPersistentData().m_128469_("scorchfrost_kept_blade");
            if (saved == null || saved.m_128456_()) return;
            // The rebuilt stack is inserted into the new player's inventory through m_36054_. The
            // key is then removed from the original player's data.
            ItemStack restored = ItemStack.m_41712_(saved);
            if (!restored.m_41619_()) {
                event.getEntity().m_150109_().m_36054_(restored);
            }
            event.getOriginal().getPersistentData().m_128473_("scorchfrost_kept_blade");
        } catch (Throwable t) {}
    }

    /**
     * 通过 bladeState 的 translationKey 判断刀名（含 keyword）。
     */
    private static boolean isBladeName(ItemStack stack, String keyword) {
        if (stack == null || stack.m_41619_()) return false;
        // Unlike isXueshiBlade, there is no fallback to the effect id, model or texture. A missing
        // capability or a lookup that throws gives false.
        return stack.getCapability(ItemSlashBlade.BLADESTATE).map(state -> {
            try {
                String tk = state.getTranslationKey();
                return tk != null && tk.contains(keyword);
            } catch (Throwable t) { return false; }
        }).orElse(false);
    }

    /**
     * 授予当前玩家某个进度。
     */
    private static void grantAdvancement(Player player, String advId) {
        try {
            // Only a ServerPlayer can be granted an advancement. The advancement
            // scorchfrost:<advId> is looked up and, if present, its criterion named impossible is
            // awarded.
            if (!(player instanceof ServerPlayer sp)) return;
            Advancement adv = sp.m_9236_().m_7654_().m_129889_().m_136041_(
                new ResourceLocation("scorchfrost", advId));
            if (adv == null) return;
            sp.m_8960_().m_135988_(adv, "impossible");
        } catch (Throwable t) {}
    }

    /**
     * 血誓盟约衍生进度检测：每 20 tick 扫描玩家背包、盔甲栏和副手。
     */
    @SubscribeEvent
    public static void onAdvancementTick(TickEvent.PlayerTickEvent event) {
        try {
            if (event.phase != TickEvent.Phase.END) return;
            Player player = event.player;
            if (player == null || player.m_9236_().f_46443_) return;
            // Runs only where the level's f_46443_ is false, and only when f_19797_ is a multiple
            // of 20, for example ticks 0, 20 and 40.
            if ((player.f_19797_ % 20) != 0) return;

            List<ItemStack> slots = new ArrayList<>();
            Inventory inv = player.m_150109_();
            slots.addAll(inv.f_35974_);
            slots.addAll(inv.f_35975_);
            slots.addAll(inv.f_35976_);

            // Keywords are substring matches on the translation key, so one stack can set several
            // flags. The grants repeat on every scan while a matching item stays in the inventory,
            // with no check that the advancement is already done.
            boolean hasYongban = false, hasYizhan = false, hasWanjian = false, hasLonglin = false;
            for (ItemStack s : slots) {
                if (isBladeName(s, "xueshimengyue")) hasYongban = true;
                if (isBladeName(s, "caizhu")) hasYizhan = true;
                if (isBladeName(s, "mingdao_quexie")) hasWanjian = true;
                if (isBladeName(s, "juntianzhengyin")) hasLonglin = true;
            }
            if (hasYongban) grantAdvancement(player, "xueshi_yongbanyanqi");
            if (hasYizhan) grantAdvancement(player, "xueshi_yizhan");
            if (hasWanjian) grantAdvancement(player, "xueshi_wanjian");
            if (hasLonglin) grantAdvancement(player, "xueshi_longlin");
        } catch (Throwable t) {}
    }
}
