/*
 * Mounts one sword on the player with a 5-tick delay, an offset and a locked zombie, then checks
 * that it holds its offset while riding. After firing it must deal exactly its set damage and
 * credit the player with the hit.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** A sword of the type SBAEmbed registers rides its owner at its offset, fires after its delay and hurts its target. */
class BlisteringSwordsTest {

    @Test
    void ridesAtOffsetThenFiresAndHurtsForItsDamage() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Zombie zombie = Host.zombie(server, 6, 64, 0);
        BlisteringSwordsEntity sword = new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, server.overworld());
        sword.m_146884_(player.m_20182_());
        sword.m_5602_(player);
        sword.setDamage(7.0);
        sword.setSpeed(2.0f);
        sword.setDelay(5);
        sword.setOffset(new Vec3(1, 1.5, 0));
        sword.setLockedEntity(zombie);
        sword.m_7998_(player, true);
        server.overworld().m_7967_(sword);

        // At tick 3 the 5-tick delay has not run out, so the sword still rides at the player's
        // position plus (1, 1.5, 0).
        server.tick(3);
        assertSame(player, sword.m_20202_());
        assertEquals(player.m_20182_().m_82520_(1, 1.5, 0), sword.m_20182_());

        // The loop ticks until the zombie is first hurt, for at most 20 ticks. 20 - 7 leaves 13
        // health, within 0.2.
        for (int i = 0; i < 20 && zombie.m_21223_() == 20F; i++) server.tickServer();
        assertNull(sword.m_20202_());
        assertTrue(zombie.m_21223_() < 20F);
        assertEquals(20F - 7F, zombie.m_21223_(), 0.2F);
        assertSame(player, zombie.getLastHurtByPlayer());
    }
}
