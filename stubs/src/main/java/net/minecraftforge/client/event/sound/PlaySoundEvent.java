// Stand-in for Forge 47: fired when the client's sound engine is about to play a sound; a listener may
// replace the sound, or set it to null so nothing plays.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private final SoundEngine engine;
    private final String name;
    private SoundInstance sound;

    public PlaySoundEvent(SoundEngine engine, SoundInstance sound) {
        this.engine = engine;
        this.sound = sound;
        this.name = sound.getLocation().m_135815_();
    }

    public SoundEngine getEngine() { return engine; }
    /** The path of the original sound's location, e.g. entity.ender_dragon.flap. */
    public String getName() { return name; }
    public SoundInstance getSound() { return sound; }
    public void setSound(SoundInstance sound) { this.sound = sound; }
}
