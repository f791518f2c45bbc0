/*
 * Adjusts client-side sound playback around the buqu blade and its related voices. onPlay checks
 * each sound's name. Dragon wing flaps are muted while a BlisteringSwordsEntity is within 80
 * blocks, the lingyu sound is remembered as music, and a voice with the buqu_, feixue_ or moning_
 * prefix stops every earlier tracked voice before being added to VOICE_ACTIVE, so each new voice
 * cuts off the ones before it. onPlayerTick then stops the remembered music once a player carries
 * the buqu blade, and clears music and musicEngine so the stop happens once per play.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT)
public final class BuquSoundCut {

    /**
     * Voices started through onPlay that have not yet been cut off; stopAllVoices empties it each
     * time it runs.
     */
    private static final List<SoundInstance> VOICE_ACTIVE = new ArrayList<>();

    /**
     * The last lingyu sound and the engine that played it are kept together, because stopping the
     * sound needs both.
     */
    private static SoundInstance music;
    private static SoundEngine musicEngine;

    private BuquSoundCut() {}

    @SubscribeEvent
    public static void onPlay(PlaySoundEvent event) {
        String key = event.getName();
        if (key == null) return;

        if (key.contains("entity.ender_dragon.flap") && hasBlisteringNearby()) {
            // Setting the sound to null cancels this playback.
            event.setSound(null);
            return;
        }

        SoundInstance sound = event.getSound();
        // Matching is by substring, so a key such as scorchfrost:feixue_sa1 counts as feixue. The
        // lingyu test runs first and wins over the voice prefixes.
        boolean isBuqu = key.contains("buqu_");
        boolean isFeixue = key.contains("feixue_");
        boolean isMoning = key.contains("moning_");
        boolean isKanglan = key.contains("kanglan");
        if (key.contains("lingyu")) {
            music = sound;
            musicEngine = event.getEngine();
            return;
        }

        if (isBuqu || isFeixue || isMoning) {
            stopAllVoices(event.getEngine(), sound);
            VOICE_ACTIVE.add(sound);
            return;
        }

        // Kanglan sounds silence the tracked voices but are not tracked themselves, so a later
        // voice does not cut them off.
        if (isKanglan) {
            stopAllVoices(event.getEngine(), sound);
        }
    }

    private static void stopAllVoices(SoundEngine engine, SoundInstance keep) {
        for (SoundInstance old : VOICE_ACTIVE) {
            if (old == keep) continue;
            // Each stop is guarded on its own, so one sound that fails does not leave the rest
            // playing. The list is cleared regardless.
            try { engine.m_120274_(old); } catch (Throwable ignored) {}
        }
        VOICE_ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (music == null || musicEngine == null) return;
        Player player = event.player;
        if (player == null || player.m_9236_() == null || !player.m_9236_().f_46443_) return;
        try {
            if (holdsBuqu(player)) {
                musicEngine.m_120274_(music);
                music = null;
                musicEngine = null;
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean holdsBuqu(Player player) {
        try {
            Inventory inv = player.m_150109_();
            // Checks inventory slots 0 through 40 through m_8020_; any exception counts as not
            // carrying the blade.
            for (int i = 0; i < 41; i++) {
                if (isBuqu(inv.m_8020_(i))) return true;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean hasBlisteringNearby() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return false;
            LocalPlayer player = mc.f_91074_;
            if (player == null) return false;

            double px = player.m_20185_();
            double py = player.m_20186_();
            double pz = player.m_20189_();
            double r = 80.0;
            // A cube 160 blocks on a side, centred on the player. At (0, 64, 0) it spans from
            // (-80, -16, -80) to (80, 144, 80).
            AABB box = new AABB(
                    px - r, py - r, pz - r, px + r, py + r, pz + r);
            return !mc.f_91073_.m_6249_(null, box,
                    entity -> entity instanceof BlisteringSwordsEntity).isEmpty();
        } catch (Throwable ignored) {
            // If the check fails, let the sound play.
            return false;
        }
    }

    private static boolean isBuqu(ItemStack stack) {
        try {
            if (stack == null || stack.m_41619_()) return false;
            if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
            Object state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
            if (!(state instanceof ISlashBladeState)) return false;
            String translationKey = ((ISlashBladeState) state).getTranslationKey();
            // The blade is recognised by its translation key containing buqu_mingding_zhiguan, not
            // by its item type.
            return translationKey != null && translationKey.contains("buqu_mingding_zhiguan");
        } catch (Throwable ignored) {
            return false;
        }
    }
}
