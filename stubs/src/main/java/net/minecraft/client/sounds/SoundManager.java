// Stand-in for Minecraft 1.20.1: the client's sound manager, in front of its sound engine.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** The engine (private in vanilla; open here so the host can see what played). */
    public final SoundEngine soundEngine = new SoundEngine();

    public void play(SoundInstance sound) { soundEngine.play(sound); }
    public void stop(SoundInstance sound) { soundEngine.m_120274_(sound); }
    public boolean isActive(SoundInstance sound) { return soundEngine.isActive(sound); }
}
