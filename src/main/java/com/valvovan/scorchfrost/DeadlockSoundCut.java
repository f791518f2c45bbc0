/*
 * Keeps one lucy sound at a time on the client: when a sound whose name contains "lucy" starts,
 * the previously recorded instance is passed to the engine's m_120274_ and the new one is
 * recorded.
 */
package com.valvovan.scorchfrost;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 新的lucy音效播放时停止上一个，避免同一音效重复叠加。 */
@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT)
public final class DeadlockSoundCut {
    private static SoundInstance lastInstance = null;

    @SubscribeEvent
    public static void onPlay(PlaySoundEvent event) {
        String name = event.getName();
        if (name != null && name.contains("lucy")) {
            SoundInstance newInst = event.getSound();
            // Compared by identity, so the same instance posted again is not stopped.
            if (lastInstance != null && lastInstance != newInst) {
                event.getEngine().m_120274_(lastInstance);
            }
            lastInstance = newInst;
        }
    }
}
