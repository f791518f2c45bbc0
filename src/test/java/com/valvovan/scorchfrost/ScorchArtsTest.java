/*
 * Runs slash arts of the mod's blades through Host.useSlashArt, which holds the right button for
 * 15 ticks and then releases it. The tests check waves per tick, effects on mobs by distance,
 * effects on the player, and the sword entities riding the player. ridingSwords counts
 * BlisteringSwordsEntity instances whose m_20202_ is the player, which gives how many swords an
 * art has attached at a given tick. Waves are gathered by Host.joining, registered before the art
 * is used.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** A player uses the slash art of one of the mod's blades, and the server ticks. */
class ScorchArtsTest {

    private static long ridingSwords(MinecraftServer server, ServerPlayer player) {
        return server.overworld().allEntities().stream().filter(e -> e instanceof BlisteringSwordsEntity && e.m_20202_() == player).count();
    }

    @Test
    void scorchBlossomSendsThirtyWavesHalvesMobsWithin16AndRaisesTheVFormation() {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server);
        Zombie near = Host.zombie(server, 10, 64, 0), far = Host.zombie(server, 20, 64, 0);
        List<EntityDrive> drives = Host.joining(EntityDrive.class);
        Host.useSlashArt(server, player, "frozen_sakura_scorch");
        // The release is also a short right-click press: its waves are the vertical ones (roll 90).
        List<EntityDrive> art = new ArrayList<>();
        // perTick records the number of non-vertical waves after each of 31 ticks; the expected
        // list is 0, then 2 through 30, then 30 again, so the first tick adds none, the second
        // adds two, each later one adds one, and the last adds none.
        List<Integer> perTick = new ArrayList<>(), expected = new ArrayList<>(List.of(0));
        for (int t = 0; t < 31; t++) {
            server.tickServer();
            art = drives.stream().filter(d -> d.getRotationRoll() != 90F).toList();
            perTick.add(art.size());
        }
        for (int n = 2; n <= 30; n++) expected.add(n);
        expected.add(30);
        assertEquals(expected, perTick);
        // Counting from 0, wave 19 has base size 1 and wave 20 has 1.5; the count below shows that
        // ten waves, the last ten of thirty, have the larger size.
        assertEquals(List.of(1F, 1.5F), List.of(art.get(19).getBaseSize(), art.get(20).getBaseSize()));
        assertEquals(10, art.stream().filter(d -> d.getBaseSize() == 1.5F).count());
        // The zombie 10 blocks away drops from 20 to 10, and the one at 20 keeps 20, in line with
        // the 16-block radius in the test name.
        assertEquals(10F, near.m_21223_());
        assertEquals(20F, far.m_21223_());

        server.tick(4); // the art's tick and the 34 after it count down the 35
        assertEquals(0, ridingSwords(server, player));
        server.tickServer();
        // The 31 ticks above plus these 4 make 35 after the release with no swords; the 36th tick
        // brings all 48 at once.
        assertEquals(48, ridingSwords(server, player));
    }

    @Test
    void wuniQiyuanGivesTheFourteenBuffs() {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server);
        Host.useSlashArt(server, player, "zhanfeng_wuni");
        server.tick(2);
        Map<String, Integer> amps = Map.ofEntries(Map.entry("strength", 9), Map.entry("resistance", 9), Map.entry("regeneration", 9),
                Map.entry("speed", 4), Map.entry("health_boost", 9), Map.entry("haste", 4), Map.entry("jump_boost", 4),
                Map.entry("fire_resistance", 4), Map.entry("water_breathing", 4), Map.entry("absorption", 4), Map.entry("saturation", 4),
                Map.entry("luck", 4), Map.entry("dolphins_grace", 4), Map.entry("hero_of_the_village", 4));
        // Each id has no namespace, so it resolves in the default minecraft namespace; every
        // effect lasts 200 ticks except health_boost, which lasts 2000.
        amps.forEach((id, amp) -> {
            MobEffectInstance e = player.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id)));
            assertEquals(amp, e == null ? null : e.m_19564_(), id);
            assertEquals(id.equals("health_boost") ? 2000 : 200, e.getDuration(), id);
        });
    }

    @Test
    void duanfengHuizuiSendsTwoSwordWavesAndMarksNonPlayersWithin48() {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server), other = server.addPlayer("Alex", 5, 64, 0);
        Zombie marked = Host.zombie(server, 30, 64, 0), spared = Host.zombie(server, 50, 64, 0);
        Host.useSlashArt(server, player, "duanfeng_gaosi");
        server.tick(2);
        // Two ticks after the release 48 swords ride the player, and a third tick doubles that to
        // 96, one set of 48 per wave.
        assertEquals(48, ridingSwords(server, player));
        // The zombie at 30 is within 48 and drops to 0, while the zombie at 50 and the other
        // player at 5 both keep 20.
        assertEquals(0F, marked.m_21223_());
        assertEquals(20F, spared.m_21223_());
        assertEquals(20F, other.m_21223_());
        server.tickServer();
        assertEquals(96, ridingSwords(server, player));
        server.tick(20);
        // After 20 more ticks m_213877_ is true only for the marked zombie.
        assertTrue(marked.m_213877_());
        assertFalse(spared.m_213877_());
    }

    @Test
    void finaleCarnivalRingsSixteenDrivesSetsMobsTo90PercentAndTheCasterTo1() {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server);
        Zombie inBox = Host.zombie(server, 15, 64, 15), outside = Host.zombie(server, 0, 64, 30);
        inBox.m_21153_(5F);
        Pig pig = EntityType.PIG.create(server.overworld());
        pig.m_6034_(3, 64, 3);
        server.overworld().m_7967_(pig);
        pig.m_21153_(5F);
        List<EntityDrive> drives = Host.joining(EntityDrive.class);
        Host.useSlashArt(server, player, "water_ripple");
        server.tick(2);
        assertEquals(16, drives.size());
        // Dividing each drive's m_146908_ by 22.5 and rounding gives 16 distinct values, so no two
        // drives share a 22.5 step.
        assertEquals(16, drives.stream().map(d -> Math.round(d.m_146908_() / 22.5F)).distinct().count());
        // The zombie at (15, 15), set to 5, ends at 18, which is 90 percent of 20; the zombie at
        // (0, 30) and the pig at 5 are unchanged, and the caster is left at 1.
        assertEquals(18F, inBox.m_21223_());
        assertEquals(20F, outside.m_21223_());
        assertEquals(5F, pig.m_21223_());
        assertEquals(1F, player.m_21223_());
    }
}
