// Stand-in for Minecraft 1.20.1: a sound played once at a position (or, for the UI, everywhere).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    public final float volume, pitch;
    public final double x, y, z;

    /**
     * The random source is ignored here; in Minecraft it seeds which of the sound's variants gets
     * played.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random, double x, double y, double z) {
        this.location = sound.getLocation();
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x; this.y = y; this.z = z;
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public SoundSource getSource() { return source; }
    @Override public String toString() { return "SimpleSoundInstance[" + location + "]"; }
}
