// Stand-in for Minecraft 1.20.1: coloured dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * The scale is kept unclamped, unlike Minecraft's 0.01 to 4 range.
 */
public record DustParticleOptions(Vector3f getColor, float getScale) implements ParticleOptions {
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST; }
}
