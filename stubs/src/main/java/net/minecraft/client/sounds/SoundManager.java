// Stand-in for Minecraft 1.20.1: the client's sound manager, in front of its sound engine.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** The engine (private in vanilla; open here so the host can see what played). */
    public final SoundEngine soundEngine = new SoundEngine();

    public void play(SoundInstance sound) { soundEngine.play(sound); }
    public void stop(SoundInstance sound) { soundEngine.m_120274_(sound); }
    /** Stops every playing sound of that name (null: any) and source (null: any). */
    public void stop(ResourceLocation name, SoundSource source) {
        soundEngine.playing.removeIf(s -> (name == null || name.equals(s.getLocation())) && (source == null || source == s.getSource()));
    }
    public boolean isActive(SoundInstance sound) { return soundEngine.isActive(sound); }
}
