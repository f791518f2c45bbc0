package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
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
        assertEquals(20F - 4F, z.m_21223_());
    }

    @Test
    void shuangjianMultipliesDamageTaken() {
        MinecraftServer server = Host.server();
        Zombie z = Host.zombie(server, 0, 64, 0);
        z.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), 100, 1));
        z.m_6469_(z.m_269291_().m_269425_(), 2F);
        assertEquals(20F - 2F * 3F, z.m_21223_());
    }
}
