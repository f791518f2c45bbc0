// Stand-in for Minecraft 1.20.1: the particle types that the mod sends, under their 1.20.1 ids.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these eleven types are registered in this stub, while vanilla registers every particle
 * type.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType());
    public static final SimpleParticleType f_123751_ = register("instant_effect", new SimpleParticleType());
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType());
    public static final SimpleParticleType f_123767_ = register("totem_of_undying", new SimpleParticleType());
    public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType());
    public static final SimpleParticleType f_123792_ = register("angry_villager", new SimpleParticleType());
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType());
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType());
    public static final SimpleParticleType HEART = register("heart", new SimpleParticleType());
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>());
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", id), type);
    }
}
