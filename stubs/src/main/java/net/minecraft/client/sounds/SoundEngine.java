// Stand-in for Minecraft 1.20.1 and Forge 47: the client's sound engine. Playing fires Forge's PlaySoundEvent,
// whose listeners may replace the sound or set it to null (not played); what plays is kept, and stays playing
// until stopped (no audio, so nothing ends by itself).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundEngine {
    /** Every sound that started playing, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        PlaySoundEvent e = new PlaySoundEvent(this, sound);
        MinecraftForge.EVENT_BUS.post(e);
        if (e.getSound() == null) return;
        played.add(e.getSound());
        playing.add(e.getSound());
    }

    public void m_120274_(SoundInstance sound) { playing.remove(sound); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }
}
