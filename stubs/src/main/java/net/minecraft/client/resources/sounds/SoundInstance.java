// Stand-in for Minecraft 1.20.1: one playing of a sound, as the client's sound engine knows it.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();
    SoundSource getSource();
}
