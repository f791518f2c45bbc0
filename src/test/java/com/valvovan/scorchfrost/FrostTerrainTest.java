/*
 * Tests the terrain changes the blades make around their holder: water frozen under a frost walk,
 * lava turned to ice, and a snow disc that is laid while the blade is held and cleared afterwards.
 * The disc, at and count helpers build and read the world. onPond builds a radius-7 pond at y 63
 * on a radius-16 stone floor, with one stone block in the middle for the player. Expected counts
 * come from which block centres lie within a given distance of the player's feet at (0.5, 64,
 * 0.5).
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The blades' effects on the ground around their holder: frost walking, lava to ice, snow. */
class FrostTerrainTest {

    /**
     * Fills every column whose offset satisfies x²+z² <= r², edge included. For r 7 that is 149
     * columns, so the pond holds 148 water blocks once its centre is made stone.
     */
    static void disc(ServerLevel level, int r, int y, Block block) {
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++)
                if (x * x + z * z <= r * r) level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    static Block at(ServerLevel level, int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)).m_60734_(); }

    /**
     * Counts the matching blocks across everything the level has stored, so it sees blocks
     * anywhere, not just near the player.
     */
    static long count(ServerLevel level, Block block) { return level.blocks().values().stream().filter(b -> b.m_60734_() == block).count(); }

    /** A pond at y 63 on a stone floor, and the player landed on the centre of a stone block in its middle. */
    static ServerPlayer onPond(MinecraftServer server) {
        ServerLevel level = server.overworld();
        disc(level, 16, 62, Blocks.STONE);
        disc(level, 7, 63, Blocks.WATER);
        level.m_46597_(new BlockPos(0, 63, 0), Blocks.STONE.m_49966_());
        ServerPlayer player = Host.player(server);
        player.m_6034_(0.5, 64, 0.5);
        server.tickServer();
        return player;
    }

    @Test
    void tokoyomiFreezesTheWaterWithin3() {
        MinecraftServer server = Host.server();
        ServerPlayer player = onPond(server);
        ItemStack blade = Host.blade("frozen_sakura_ice");
        // The tokoyomi special effect is added to the ice blade's state before the blade goes into
        // the hand, so the next tick already applies it.
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> s.addSpecialEffect(ScorchSpecialEffects.TOKOYOMI.getId()));
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        server.tickServer();
        ServerLevel level = server.overworld();
        // The blocks whose centre is closer than 3 to the player's feet: 25 but the stone under them.
        assertEquals(24, count(level, Blocks.FROSTED_ICE));
        // Offset (2,-2) has a squared distance of 8, under 9, so it freezes. (3,0) has exactly 9,
        // which is not closer than 3, so it stays water.
        assertSame(Blocks.FROSTED_ICE, at(level, 2, 63, -2));
        assertSame(Blocks.WATER, at(level, 3, 63, 0));
    }

    @Test
    void buchunchunFreezesWaterAndLavaLaysASnowDiscAndClearsIt() {
        MinecraftServer server = Host.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = onPond(server);
        level.m_46597_(new BlockPos(3, 63, 3), Blocks.LAVA.m_49966_());
        Host.level(player, 50);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("frozen_sakura_scorch"));
        server.tickServer();
        // Radius 6: the 109 blocks whose centre is closer, less the stone under the player and the lava turned to ice.
        assertEquals(107, count(level, Blocks.FROSTED_ICE));
        // Offset (5,3) has a squared distance of 34, under 36, so it is frosted ice. The lava at
        // (3,3) becomes plain ice, not frosted ice.
        assertSame(Blocks.FROSTED_ICE, at(level, 5, 63, 3));
        assertSame(Blocks.ICE, at(level, 3, 63, 3));
        assertSame(Blocks.SNOW, at(level, 12, 63, 0));
        assertSame(Blocks.AIR, at(level, 15, 63, 0));
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tickServer();
        assertSame(Blocks.AIR, at(level, 12, 63, 0));
    }

    @Test
    void buchunchunSnowStaysBesideAPlayerWithoutItAndGivesTheWaterItCoveredBack() {
        MinecraftServer server = Host.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = onPond(server);
        server.addPlayer("Alex", -14.5, 64, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("frozen_sakura_scorch"));
        server.tick(2);
        // The snow disc is laid within 2 ticks. Alex stands at x -14.5, on the side opposite the
        // checked blocks, without a blade.
        assertSame(Blocks.SNOW, at(level, 12, 63, 0));
        // The pond's rim, out of the frost walker's reach, is snow while it is held and water again once cleared.
        assertSame(Blocks.SNOW, at(level, 7, 63, 0));
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tickServer();
        assertSame(Blocks.AIR, at(level, 12, 63, 0));
        // Clearing the snow puts the water that was under it back, not air.
        assertSame(Blocks.WATER, at(level, 7, 63, 0));
    }

    @Test
    void snowHandlerLaysSnowWithin9UnderTheScorchBladeFromLevel50() {
        MinecraftServer server = Host.server();
        ServerLevel level = server.overworld();
        disc(level, 12, 62, Blocks.STONE);
        ServerPlayer player = Host.holding(server, "frozen_sakura_scorch", 50);
        player.m_6034_(0, 66, 0);
        player.getAbilities().f_35935_ = true;
        server.tick(10);
        assertSame(Blocks.SNOW, at(level, 9, 63, 0));
        assertSame(Blocks.SNOW, at(level, 0, 63, -9));
        assertSame(Blocks.AIR, at(level, 10, 63, 0));
        Host.level(player, 49);
        server.tickServer();
        assertSame(Blocks.AIR, at(level, 9, 63, 0));
    }

    @Test
    void snowHandlerLaysSnowAroundTwoHoldersAndClearsTheSnowOfOneWhoRespawns() {
        MinecraftServer server = Host.server();
        ServerLevel level = server.overworld();
        Host.floor(server, 62, 40);
        ServerPlayer steve = Host.holding(server, "frozen_sakura_scorch", 50), alex = server.addPlayer("Alex", 30, 66, 0);
        Host.level(alex, 50);
        alex.m_21008_(InteractionHand.MAIN_HAND, Host.blade("frozen_sakura_scorch"));
        steve.m_6034_(0, 66, 0);
        for (ServerPlayer p : List.of(steve, alex)) p.getAbilities().f_35935_ = true;
        server.tick(10);
        assertSame(Blocks.SNOW, at(level, 9, 63, 0));
        assertSame(Blocks.SNOW, at(level, 39, 63, 0));
        server.m_6846_().respawn(steve, false);
        server.tickServer();
        assertSame(Blocks.AIR, at(level, 9, 63, 0));
        assertSame(Blocks.SNOW, at(level, 39, 63, 0));
    }
}
