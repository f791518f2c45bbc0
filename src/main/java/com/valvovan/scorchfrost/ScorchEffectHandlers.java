/*
 * Handles slash and hit events for the scorch blade's special effects. onBurstDrive and onYokyumi
 * add Drive slashes when the blade has the effect and SpecialEffect.isEffective accepts the
 * player's f_36078_ value. onWishRongguang spawns one BlisteringSwordsEntity per slash on the
 * server and picks its colour from a per-player counter. The two final redemption handlers match
 * translation keys containing "buqu_final_redemption" and call KanglanArts: the hit handler on
 * each hit, the slash handler on every slash, after drawing particles. Every handler swallows
 * throwables, so a failure only skips that effect.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.Drive;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Special effect event handlers for the scorch blade. */
public class ScorchEffectHandlers {

    @SubscribeEvent
    public static void onBurstDrive(SlashBladeEvent.DoSlashEvent event) {
        try {
            ISlashBladeState slashBladeState = event.getSlashBladeState();
            // A null state throws here and the catch ends the handler silently.
            if (!slashBladeState.hasSpecialEffect(ScorchSpecialEffects.BURST_DRIVE.getId())) return;
            if (!(event.getUser() instanceof Player)) return;
            int level = ((Player)event.getUser()).f_36078_;
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.BURST_DRIVE.get(), level)) return;
            // Adds one extra drive that copies the event's roll, yaw and damage and uses the
            // blade's colour code.
            Drive.doSlash(event.getUser(), event.getRoll(), event.getYRot(),
                10, slashBladeState.getColorCode(), Vec3.f_82478_, false, event.getDamage(), null, 1.5f);
        } catch (Throwable ignored) { }
    }

    @SubscribeEvent
    public static void onYokyumi(SlashBladeEvent.DoSlashEvent event) {
        try {
            if (!event.getSlashBladeState().hasSpecialEffect(ScorchSpecialEffects.YOKYUMI.getId())) return;
            if (!(event.getUser() instanceof Player)) return;
            int level = ((Player)event.getUser()).f_36078_;
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.YOKYUMI.get(), level)) return;
            // Twelve identical drives with roll 0 and damage 7.0 are spawned in the same call.
            for (int i = 0; i < 12; ++i) {
                Drive.doSlash(event.getUser(), 0.0f, 10, Vec3.f_82478_, false, 7.0, 1.5f);
            }
        } catch (Throwable ignored) { }
    }

    /** Wish_Rongguang：每刀召唤一把剑，按玩家计数循环取色。 */
    private static final int[] SWORD_COLORS = {0xFF0000, 0xFFA500, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xAA00FF};
    /**
     * Counts slashes per player UUID and is never reset; the colour index is count mod 7, so the
     * list repeats every seven slashes. The map is only touched after the client-side check, so
     * client events never modify it.
     */
    private static final Map<UUID, Integer> BUQU_SWORD_COUNT = new HashMap<>();

    @SubscribeEvent
    public static void onWishRongguang(SlashBladeEvent.DoSlashEvent event) {
        try {
            if (!(event.getUser() instanceof Player)) return;
            ISlashBladeState state = event.getSlashBladeState();
            if (state == null ||
                !state.hasSpecialEffect(ScorchSpecialEffects.WISH_RONGGUANG.getId())) return;
            Player player = (Player) event.getUser();
            if (!SpecialEffect.isEffective(ScorchSpecialEffects.WISH_RONGGUANG.get(), player.f_36078_)) return;
            Level level = player.m_9236_();
            if (level == null || level.f_46443_) return;

            UUID uuid = player.m_20148_();
            int idx = BUQU_SWORD_COUNT.containsKey(uuid) ? BUQU_SWORD_COUNT.get(uuid) : 0;
            BUQU_SWORD_COUNT.put(uuid, idx + 1);
            // Example: a player's ninth slash has idx 8, and 8 % 7 = 1 selects 0xFFA500.
            int color = SWORD_COLORS[idx % SWORD_COLORS.length];

            // Uses the type that SBAEmbed stored at registration.
            BlisteringSwordsEntity entity = new BlisteringSwordsEntity(
                SBAEmbed.BlisteringSwords, level);
            entity.m_146884_(player.m_20182_()); // 召唤位置 = 玩家当前位置
            entity.m_5602_(player);  // set owner
            entity.setColor(color);
            entity.setRoll(0.0f);
            entity.setDamage(7.0);
            entity.setSpeed(2.0f);
            entity.m_7998_(player, true);
            entity.setDelay(1);
            entity.setTracking(false);
            entity.setInfiniteDamage(true);
            entity.setTrackingOwner(player);            // 跟随召唤者
            entity.setOffset(new Vec3(0.0, 1.0, 0.0));  // 抬高 1 格
            // Every setter runs before the entity is added to the level, so it spawns already
            // configured.
            level.m_7967_(entity);
        } catch (Throwable ignored) { }
    }

    @SubscribeEvent
    public static void onFinalRedemptionHit(SlashBladeEvent.HitEvent event) {
        try {
            // Logs at info level on every hit event, before any filtering, including hits from
            // other blades.
            ScorchFrostMod.LOGGER.info("[ScorchFrost][hit] FIRED key=" + (event.getSlashBladeState()==null?"null":event.getSlashBladeState().getTranslationKey()) + " target=" + (event.getTarget()==null?"null":event.getTarget().getClass().getSimpleName()));
            ISlashBladeState state = event.getSlashBladeState();
            if (state == null || state.getTranslationKey() == null) return;
            // A substring match on the translation key, like the slash handler.
            if (!state.getTranslationKey().contains("buqu_final_redemption")) return;

            LivingEntity target = event.getTarget();
            // Skips a null target or one that fails m_6084_, and does nothing on the client side.
            if (target == null || !target.m_6084_()) return;
            if (target.m_9236_() == null || target.m_9236_().f_46443_) return;

            // extremeKill on the target runs before annihilateAll for the user.
            KanglanArts.extremeKill(target);
            KanglanArts.annihilateAll(event.getUser());
        } catch (Throwable ignored) { }
    }

    /** 持 buqu_final_redemption 出刀时：播放粒子并触发 annihilateAll。 */
    @SubscribeEvent
    public static void onFinalRedemptionDoSlash(SlashBladeEvent.DoSlashEvent event) {
        try {
            ISlashBladeState state = event.getSlashBladeState();
            if (state == null || state.getTranslationKey() == null) return;
            if (!state.getTranslationKey().contains("buqu_final_redemption")) return;
            LivingEntity user = event.getUser();
            if (user == null) return;
            if (user.m_9236_()==null || user.m_9236_().f_46443_) return;
            ScorchFrostMod.LOGGER.info("[ScorchFrost][doslash] FIRED key=" + state.getTranslationKey());
            // 粒子：沿朝向的一条直线 + 玩家周围的随机球壳 + 中心一团
            try {
                Level lvl = user.m_9236_();
                if (!lvl.f_46443_) {
                    // The cast relies on a non-client level being a ServerLevel.
                    ServerLevel serverLevel = (ServerLevel) lvl;
                    double cx = user.m_20185_();
                    double cy = user.m_20186_() + 0.5;
                    double cz = user.m_20189_();
                    // Yaw in degrees is converted to radians for sin and cos.
                    double yaw = user.m_146908_() * (Math.PI / 180.0);

                    for (int i = 0; i < 12; i++) {
                        // The 12 points run from 1.0 to 1.0 + 11 * 0.8 = 9.8 blocks ahead; at yaw
                        // 0, px stays cx and pz grows, so the line runs along +z.
                        double dist = 1.0 + i * 0.8;
                        double px = cx - Math.sin(yaw) * dist;
                        double pz = cz + Math.cos(yaw) * dist;

                        serverLevel.m_8767_(ParticleTypes.f_123810_, px, cy, pz, 1, 0.15, 0.15, 0.15, 0.01);
                    }

                    for (int i = 0; i < 28; i++) {
                        double theta = Math.random() * Math.PI * 2;
                        double phi = Math.random() * Math.PI - Math.PI / 2;
                        // theta spans a full turn and phi spans -90 to +90 degrees, so points lie
                        // on a shell between 1.6 and 2.8 blocks from the centre.
                        double radius = 1.6 + Math.random() * 1.2;

                        double x = cx + Math.cos(theta) * Math.cos(phi) * radius;
                        double y = cy + Math.sin(phi) * radius;
                        double z = cz + Math.sin(theta) * Math.cos(phi) * radius;

                        // Even and odd indices alternate two particle types, 14 of each.
                        serverLevel.m_8767_(i % 2 == 0 ? ParticleTypes.f_123745_ : ParticleTypes.f_123760_,
                                x, y, z, 1, 0, 0, 0, 0.02);
                    }

                    // One burst of 10 particles spread 1.2, 1.0 and 1.2 around the centre.
                    serverLevel.m_8767_(ParticleTypes.f_123751_, cx, cy, cz, 10, 1.2, 1.0, 1.2, 0.03);
                }
            } catch (Throwable ignored) { }
            // The particle code has its own catch, so a particle failure does not stop this call;
            // it runs on every slash with this blade, whether or not anything is hit.
            KanglanArts.annihilateAll(user);
        } catch (Throwable ignored) { }
    }

}
