/*
 * Tests three slash arts that place entities around the player: mingdao_quexie's field and swords,
 * juntianzhengyin's turtles and konghua_dingjie's array of anchor swords. Each test uses an art
 * through Host and records the entities that join through Host.joining. It then steps the server
 * tick by tick, so the timing of each phase can be checked. Clearing the joined list before a step
 * makes the later counts cover only that step. The array test also starts a client with
 * Minecraft.start, to see the flight reach the client side and end there by the clock.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import com.valvovan.scorchfrost.entity.FrostTurtleEntity;
import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.network.MoveCommandMessage;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Slash arts that summon swords or turtles around the player. */
class SwordArtsTest {
    /**
     * Keeps the join order, which the later subList of the second array's anchors relies on.
     */
    private static List<BlisteringSwordsEntity> swords(List<Entity> joined) {
        return joined.stream().filter(e -> e instanceof BlisteringSwordsEntity).map(e -> (BlisteringSwordsEntity) e).toList();
    }

    @Test
    void resonanceReleaseHoldsTargetsUnderItsStarsAndStrikesLightningWhereItsSwordsHit() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Host.floor(server, 30);
        List<Entity> joined = Host.joining(Entity.class);
        Host.useSlashArt(server, player, "mingdao_quexie");
        // The near zombie gets 1024, so it is still alive when checked after 30 more ticks; the
        // far one stands 29 blocks off and must get no effect.
        Zombie near = Host.zombieWithHealth(server, 10, 0, 1024), far = Host.zombie(server, 29, 64, 0);
        // Clearing after the zombies are placed leaves only what joins from the next tick on.
        joined.clear();
        server.tick(1);
        assertEquals(9, near.m_21124_(MobEffects.f_19597_).m_19564_());
        assertNull(far.m_21124_(MobEffects.f_19597_));
        // A particle exactly 16 above the height of 64 is the stars that hold the targets.
        assertTrue(server.overworld().particles.stream().anyMatch(p -> p.pos().y == 64 + 16));
        // Particles are cleared after every tick, so the list does not grow over the loop.
        for (int i = 0; i < 30; i++, server.overworld().particles.clear()) server.tickServer();
        // Swords come in pairs: there must be at least two, and an even number.
        assertTrue(swords(joined).size() >= 2 && swords(joined).size() % 2 == 0);
        assertTrue(near.m_21223_() < 1024);
        assertTrue(joined.stream().anyMatch(e -> e instanceof LightningBolt && e.distanceTo(near) < 2));

        // 270 more ticks bring the art to about 300 ticks in all. A zombie placed afterwards gets
        // no effect and no sword joins, so the field has ended.
        for (int i = 0; i < 270; i++, server.overworld().particles.clear()) server.tickServer();
        Zombie late = Host.zombie(server, -10, 64, 0);
        joined.clear();
        server.tick(5);
        assertNull(late.m_21124_(MobEffects.f_19597_));
        assertTrue(swords(joined).isEmpty());

        // Released just in time (10 ticks of charge: a Jackpot), the art starts its field too.
        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        // R_DOWN is held for 10 ticks and then released with an empty command set. One more tick
        // must put amplifier 9 on late. The last 300 ticks let that field run out before the test
        // ends.
        server.tick(10);
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
        server.tick(1);
        assertEquals(9, Host.amp(late, MobEffects.f_19597_));
        server.tick(300);
    }

    @Test
    void juntianSummonsAtMostThreeFrostTurtlesThatShareDamageAndHealingWithTheirOwner() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Host.floor(server, 10);
        // Four uses against a limit of three: the fourth must add no turtle.
        for (int i = 0; i < 4; i++) Host.useSlashArt(server, player, "juntianzhengyin");
        List<FrostTurtleEntity> turtles = server.overworld().allEntities().stream()
                .filter(e -> e instanceof FrostTurtleEntity).map(e -> (FrostTurtleEntity) e).toList();
        assertEquals(3, turtles.size());
        Zombie zombie = Host.zombieWithHealth(server, 6, 0, 1024);

        // A hit of 6 on the player leaves its value at 20 and takes 6 from the turtles' combined
        // 300, so the damage moves to them.
        player.m_6469_(zombie.m_269291_().mobAttack(zombie), 6);
        assertEquals(20F, player.m_21223_());
        assertEquals(300F - 6, (float) turtles.stream().mapToDouble(t -> t.m_21223_()).sum());
        // The player's hit of 4 on the zombie raises the turtles' total from 294 to 298, the full
        // amount dealt.
        zombie.m_6469_(player.m_269291_().m_269075_(player), 4);
        assertEquals(300F - 2, (float) turtles.stream().mapToDouble(t -> t.m_21223_()).sum());
        // The owner's own hit on a turtle must be refused, with m_6469_ giving false.
        assertFalse(turtles.get(0).m_6469_(player.m_269291_().m_269075_(player), 4));

        player.m_21153_(5);
        // The loop stops as soon as the player is back at 20, or after 400 ticks.
        for (int i = 0; i < 400 && player.m_21223_() < 20; i++) server.tickServer();
        assertEquals(20F, player.m_21223_());
        assertTrue(zombie.m_21223_() < 1024);
        assertTrue(turtles.stream().anyMatch(t -> t.m_5448_() == zombie));
        // After 600 more ticks every turtle must report true from m_213877_.
        server.tick(600);
        assertTrue(turtles.stream().allMatch(Entity::m_213877_));
    }

    @Test
    void distributedArrayFliesOnBothSidesFiresFromFourAnchorsAndStops() throws InterruptedException {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Minecraft mc = Minecraft.start("Steve", server);
        Abilities abilities = player.m_150110_(), client = mc.f_91074_.m_150110_();
        Host.floor(server, 12);
        List<Entity> joined = Host.joining(Entity.class);
        Zombie zombie = Host.zombieWithHealth(server, 0, 10, 1024);
        List<Entity> hitBy = new ArrayList<>();
        // An anonymous listener records each summoned sword named by
        // SummonedSwordOnHitEntityEvent, so the anchors' hits can be checked later.
        MinecraftForge.EVENT_BUS.register(new Object() {
            @SubscribeEvent
            public void onHit(SlashBladeEvent.SummonedSwordOnHitEntityEvent e) { hitBy.add(e.getSummonedSword()); }
        });
        Host.useSlashArt(server, player, "konghua_dingjie");
        List<BlisteringSwordsEntity> anchors = swords(joined);
        assertEquals(4, anchors.size());
        assertTrue(anchors.stream().allMatch(s -> s.m_20202_() == player));
        assertTrue(abilities.f_35935_ && abilities.f_35936_);
        assertEquals(1200, player.m_21124_(MobEffects.f_19611_).getDuration());
        assertTrue(server.overworld().sounds.stream().anyMatch(s -> s.sound().getLocation().getPath().equals("moning_sa1")));
        mc.tick();
        assertTrue(client.f_35935_ && client.f_35936_);

        server.tick(79);
        // 79 ticks add 4 swords each on top of the 4 anchors, 4 + 79 * 4 = 320. The 80th tick adds
        // none and turns flight off, so the array fires for exactly 79 ticks.
        assertEquals(4 + 79 * 4, swords(joined).size());
        assertTrue(abilities.f_35935_);
        server.tick(1);
        assertEquals(4 + 79 * 4, swords(joined).size());
        assertFalse(abilities.f_35935_ || abilities.f_35936_);
        assertEquals(200, player.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("slow_falling"))).getDuration());
        server.tick(1);
        // The anchors fired at the end fly off and hit; the server's player stays grounded.
        assertTrue(anchors.stream().allMatch(s -> s.m_20202_() == null && !s.m_213877_()));
        assertFalse(abilities.f_35935_ || abilities.f_35936_);
        assertTrue(zombie.m_21223_() < 1024);
        // A fresh zombie at the same spot gives the freed anchors a target within the next 10
        // ticks.
        Host.zombieWithHealth(server, 0, 10, 1024);
        server.tick(10);
        assertTrue(anchors.stream().anyMatch(hitBy::contains));
        // The client's flight ends once its 4 s are over, with slow falling for the landing.
        Thread.sleep(4100);
        mc.tick();
        assertFalse(client.f_35935_);
        assertTrue(mc.f_91074_.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("slow_falling"))));

        Host.useSlashArt(server, player, "konghua_dingjie");
        server.tick(5);
        // The second use's four anchors come right after the first array's 320 swords, at indices
        // 320 to 323.
        List<BlisteringSwordsEntity> second = swords(joined).subList(4 + 79 * 4, 4 + 79 * 4 + 4);
        // Emptying the hand 5 ticks in must remove those anchors within one tick and end flight on
        // both server and client.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tick(1);
        mc.tick();
        assertTrue(second.stream().allMatch(Entity::m_213877_));
        assertFalse(abilities.f_35935_ || client.f_35935_);
        // A player already allowed to fly keeps that permission once the array is over.
        abilities.f_35936_ = true;
        Host.useSlashArt(server, player, "konghua_dingjie");
        server.tick(5);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tick(1);
        // Flying must be false while the flight permission set before the use stays true.
        assertEquals("false true", abilities.f_35935_ + " " + abilities.f_35936_);
    }
}
