/*
 * Applies each of the mod's mob effects to zombies on a fresh server and checks the result after a
 * tick or a single hit. The checks cover damage each tick, scaled movement, scaled damage taken
 * and dealt, a freeze at a high amplifier that lifts once the effect is removed, and a blessing
 * that blocks a hit and hurts the attacker.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod's mob effects, registered by the loaded mod, ticking and answering events on the host. */
class HoarfrostEffectsTest {

    @Test
    void fengshiIsWindErosionAndHurtsEachTick() {
        MinecraftServer server = Host.server();
        assertInstanceOf(WindErosionEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("scorchfrost", "fengshi")));
        Zombie z = Host.zombie(server, 0, 64, 0);
        z.m_7292_(new MobEffectInstance(HoarfrostEffects.FENGSHI.get(), 100, 1));
        server.tickServer();
        // At amplifier 1, one tick takes 4 off the zombie's 20.
        assertEquals(20F - 4F, z.m_21223_());
    }

    @Test
    void shuangjianSlowsRaisesDamageTakenLowersDamageDealtAndFreezesFromNine() {
        MinecraftServer server = Host.server();
        Zombie plain = Host.zombie(server, 0, 64, 0), slowed = Host.zombie(server, 5, 64, 0), attacker = Host.zombie(server, 10, 64, 0);
        slowed.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), 100, 1));
        attacker.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), 100, 1));
        plain.m_20256_(new Vec3(1, 0, 0));
        slowed.m_20256_(new Vec3(1, 0, 0));
        server.tickServer();
        // Both zombies start with x velocity 1; after the same tick the slowed one's x is 0.9
        // times the plain one's, within 1e-9.
        assertEquals(0.9 * plain.m_20184_().x, slowed.m_20184_().x, 1e-9);

        slowed.m_6469_(slowed.m_269291_().m_269425_(), 2F);
        // Damage taken is tripled: 2 becomes 6, so 20 falls to 14.
        assertEquals(20F - 2F * 3F, slowed.m_21223_());
        plain.m_6469_(plain.m_269291_().indirectMagic(attacker, attacker), 10F);
        // An attacker under the effect deals 0.8 of the amount: 10 becomes 8, leaving 12.
        assertEquals(20F - 10F * 0.8F, plain.m_21223_(), 1e-5);

        Zombie frozen = Host.zombie(server, 0, 64, 10);
        frozen.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), 100, 9));
        server.tickServer();
        assertTrue(frozen.isNoAi());
        // After the effect is removed, one more tick is needed before isNoAi turns false.
        frozen.m_21195_(HoarfrostEffects.SHUANGJIAN.get());
        server.tickServer();
        assertFalse(frozen.isNoAi());
    }

    @Test
    void selfishBlessingBlocksDamageAndKnockbackAndHitsBack() {
        MinecraftServer server = Host.server();
        Zombie blessed = Host.zombie(server, 0, 64, 0), attacker = Host.zombie(server, 1, 64, 0);
        blessed.m_7292_(new MobEffectInstance(HoarfrostEffects.SELFISH_BLESSING.get(), 100, 0));
        assertTrue(attacker.doHurtTarget(blessed));
        assertEquals(20F, blessed.m_21223_());
        assertEquals(Vec3.f_82478_, blessed.m_20184_());
        // The attacker loses 2 to the power 1/32, about 1.0219, while the blessed zombie keeps 20
        // and zero velocity.
        assertEquals(20F - (float) Math.pow(2, 1 / 32.0), attacker.m_21223_(), 1e-5);
    }
}
