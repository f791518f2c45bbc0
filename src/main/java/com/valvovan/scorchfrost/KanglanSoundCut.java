/*
 * Listens only on the client dist and remembers the last sound whose name contains "kanglan". When
 * a different matching sound starts, the remembered one is stopped through the sound engine's
 * m_120274_.
 */
package com.valvovan.scorchfrost;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 名称含 kanglan 的音效：同一时间只播一个，新的播放时停止旧的。 */
@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT)
public final class KanglanSoundCut {

    /**
     * Holds the last matching sound instance. It is null until the first match and is shared
     * across all calls.
     */
    private static SoundInstance last;

    private KanglanSoundCut() {}

    @SubscribeEvent
    public static void onPlay(PlaySoundEvent e) {
        String name = e.getName();
        // Sounds with a null name, or a name without "kanglan", are ignored and leave last
        // untouched.
        if (name == null || !name.contains("kanglan")) return;

        SoundInstance now = e.getSound();
        // The identity check keeps a repeated event for the same instance from stopping the very
        // sound being played.
        if (last != null && last != now)
            e.getEngine().m_120274_(last);
        // Recorded even if the old sound had already ended, so at most one matching instance is
        // remembered at a time.
        last = now;
    }
}
