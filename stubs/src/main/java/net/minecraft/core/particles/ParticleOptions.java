// Stand-in for Minecraft 1.20.1: the options of a particle effect.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
