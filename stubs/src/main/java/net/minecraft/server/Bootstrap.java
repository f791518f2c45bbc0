// Stand-in for Minecraft 1.20.1: fills the vanilla registries by loading the classes that hold their entries.
package net.minecraft.server;

public class Bootstrap {
    private static boolean done;

    public static synchronized void m_135870_() {
        if (done) return;
        done = true;
        // Only these eight holder classes are loaded, far less than Minecraft's bootstrap sets up.
        for (String c : new String[]{"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.enchantment.Enchantments",
                "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.entity.ai.attributes.Attributes"}) {
            try {
                Class.forName(c, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
