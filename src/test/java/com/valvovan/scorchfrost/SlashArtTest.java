/*
 * Uses the zhuoshuang art through Host, gathers every drive entity that joins the world, then
 * ticks the server to count the waves at two points in time and to read the base size of the last
 * of the thirty.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** The mod's slash arts used by a player run their combo state's tick action (the zhuoshuang blossom). */
class SlashArtTest {
    @Test
    void zhuoshuangBlossomSendsThirtyWavesOneTickApartAndLeavesHealthAlone() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Zombie far = Host.zombie(server, 0, 64, 12);
        Host.useSlashArt(server, player, "frozen_sakura_zhuoshuang");
        List<EntityDrive> drives = Host.joining(EntityDrive.class);
        server.tick(5);
        int early = drives.size();
        server.tick(40);
        assertEquals(30, drives.size());
        assertEquals(1.5F, drives.get(29).getBaseSize());
        // Five drives after five ticks means one wave per tick; the delta of 1 allows the first
        // wave to come on the use itself or one tick late.
        assertEquals(5, early, 1);
        assertEquals(20F, far.m_21223_());
    }
}
