package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.Test;

/** The mod's slash arts used by a player run their combo state's tick action (J6: the zhuoshuang blossom). */
class SlashArtTest {
    static final List<EntityDrive> DRIVES = new ArrayList<>();

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof EntityDrive d) DRIVES.add(d);
    }

    @Test
    void zhuoshuangBlossomSendsThirtyWavesOneTickApartAndLeavesHealthAlone() {
        MinecraftServer server = Host.server();
        MinecraftForge.EVENT_BUS.register(SlashArtTest.class);
        ServerPlayer player = Host.player(server);
        Zombie far = Host.zombie(server, 0, 64, 12);
        Host.useSlashArt(server, player, "frozen_sakura_zhuoshuang");
        DRIVES.clear();
        server.tick(5);
        int early = DRIVES.size();
        server.tick(40);
        assertEquals(30, DRIVES.size());
        assertEquals(1.5F, DRIVES.get(29).getBaseSize());
        assertEquals(5, early, 1);
        assertEquals(20F, far.m_21223_());
    }
}
