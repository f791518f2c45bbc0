package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's mob effects, registered on a mod bus as FML does, ticking and answering events on the host. */
class HoarfrostEffectsTest {
    static MinecraftServer server;

    @BeforeAll
    static void register() {
        EventBus modBus = new EventBus();
        HoarfrostEffects.register(modBus);
        for (MappedRegistry<?> r : BuiltInRegistries.all()) modBus.post(new RegisterEvent(r, "scorchfrost"));
        MinecraftForge.EVENT_BUS.register(ShuangjianHandler.class);
        server = new MinecraftServer();
    }

    static Zombie zombie() {
        Zombie z = EntityType.ZOMBIE.create(server.overworld());
        server.overworld().m_7967_(z);
        return z;
    }

    @Test
    void fengshiIsWindErosionAndHurtsEachTick() {
        assertInstanceOf(WindErosionEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("scorchfrost", "fengshi")));
        Zombie z = zombie();
        z.m_7292_(new MobEffectInstance(HoarfrostEffects.FENGSHI.get(), 100, 1));
        server.tickServer();
        assertEquals(20F - 4F, z.m_21223_());
    }

    @Test
    void shuangjianMultipliesDamageTaken() {
        Zombie z = zombie();
        z.m_7292_(new MobEffectInstance(HoarfrostEffects.SHUANGJIAN.get(), 100, 1));
        z.m_6469_(z.m_269291_().m_269425_(), 2F);
        assertEquals(20F - 2F * 3F, z.m_21223_());
    }
}
