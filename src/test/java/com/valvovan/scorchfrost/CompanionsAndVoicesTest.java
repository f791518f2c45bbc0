/*
 * Tests how dropped scorchfrost blades turn into companion entities and go back to their owner,
 * and which sounds the blades play as they are crafted, held, used, dropped and picked up. Each
 * test starts a fresh server from Host, adds a player, and then drives the world by dropping
 * stacks, interacting or ticking. It then checks the live entity list and the sound log that
 * Host.sounds and Host.lastSound read. The companions helper is what lets a companion that has
 * been recalled drop out of later checks.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import com.valvovan.scorchfrost.entity.CartethyiaEntity;
import com.valvovan.scorchfrost.entity.FriendlyNpcEntity;
import com.valvovan.scorchfrost.entity.HiyukiEntity;
import com.valvovan.scorchfrost.entity.MornyeEntity;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.entity.BladeItemEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The blades' companions and the voices of the scorch, zhuoshuang and dingjie blades. */
class CompanionsAndVoicesTest {

    /**
     * Three blades dropped one after another each become a different companion class, in drop
     * order, and no item entity is left lying. Alex's interaction with the third companion changes
     * nothing, because only the owner's interaction takes a companion back. The owner's
     * interaction with the second companion removes it within one tick and puts konghua_dingjie
     * into slot 0.
     */
    @Test
    void tossedBladesBecomeTheirCompanionsWhoGoBackToTheirOwnerOnly() {
        MinecraftServer server = Host.server();
        Host.floor(server, 63, 8);
        ServerPlayer p = Host.player(server), alex = server.addPlayer("Alex", 30, 64, 0);
        // The drop order sets the class order asserted next: Cartethyia, then Mornye, then Hiyuki.
        for (String blade : List.of("buqu_mingding_zhiguan", "konghua_dingjie", "frozen_sakura_scorch")) p.drop(Host.blade(blade), false);
        List<FriendlyNpcEntity> npcs = companions(server);
        assertEquals(List.of(CartethyiaEntity.class, MornyeEntity.class, HiyukiEntity.class), npcs.stream().map(Object::getClass).toList());
        assertTrue(server.overworld().allEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        assertEquals(1.5, npcs.get(2).m_20189_(), 1e-6);
        alex.interactOn(npcs.get(2), InteractionHand.MAIN_HAND);
        p.interactOn(npcs.get(1), InteractionHand.MAIN_HAND);
        server.tickServer();
        // Only Mornye is gone after the tick, so the list keeps entries 0 and 2 in their original
        // order.
        assertEquals(List.of(npcs.get(0), npcs.get(2)), companions(server));
        assertEquals("item.scorchfrost.konghua_dingjie", Host.bladeIn(p, 0));
        // Alex's first free slot is still 0, so his interaction gave him nothing. The fourth
        // recorded sound must be the moning pick line played when the owner took the blade back.
        assertTrue(alex.m_150109_().getFreeSlot() == 0 && Host.sounds(server).get(3).startsWith("scorchfrost:moning_pick"));
    }

    /**
     * Covers the two ways of recovering a blade other than an interaction on a companion that is
     * already near: a throw request naming hiyuki, and recoverAllBoundNpc for every bound
     * companion at once.
     */
    @Test
    void companionsOfAThrowRequestOrRecoveredAllAtOnceGiveTheirBladesBack() {
        MinecraftServer server = Host.server();
        Host.floor(server, 63, 16);
        ServerPlayer p = Host.player(server);
        // Lying 12 blocks away, the blade finds no owner when it joins; the throw request finds it.
        BladeItemEntity lying = new BladeItemEntity(SlashBlade.RegistryEvents.BladeItem, server.overworld());
        lying.setItem(Host.blade("frozen_sakura_scorch"));
        lying.m_6034_(12, 64, 0);
        server.overworld().m_7967_(lying);
        SwordNpcHandler.handleThrow(p, "hiyuki");
        // Two ticks are enough for the throw request to turn the distant blade into a companion
        // that the player can interact with.
        server.tick(2);
        p.interactOn(companions(server).get(0), InteractionHand.MAIN_HAND);
        assertEquals("item.scorchfrost.frozen_sakura_scorch", Host.bladeIn(p, 0));
        p.drop(Host.blade("konghua_dingjie"), false);
        // Recovery happens inside the call, with no tick in between. The blade lands in slot 1
        // because slot 0 already holds the scorch blade returned just before.
        SwordNpcHandler.recoverAllBoundNpc(p);
        assertEquals("item.scorchfrost.konghua_dingjie", Host.bladeIn(p, 1));
    }

    /**
     * The companion refuses 50 damage, and the two calls that follow do not take it out of the
     * world. After 48 ticks it is still alive, listed, and at its full 20 health. It has turned,
     * it has pushed the zombie out to a fixed distance, and it has left a particle trail and one
     * entity event.
     */
    @Test
    void companionTakesNoHarmStaysUntilRecalledLooksAtPlayersShowsParticlesAndKeepsOthersAway() {
        MinecraftServer server = Host.server();
        Host.floor(server, 63, 8);
        ServerPlayer p = Host.player(server);
        p.drop(Host.blade("frozen_sakura_scorch"), false);
        FriendlyNpcEntity hiyuki = companions(server).get(0);
        Zombie zombie = Host.zombie(server, 2, 64, 3);
        assertFalse(hiyuki.m_6469_(hiyuki.m_269291_().m_269264_(), 50F));
        hiyuki.m_6074_();
        hiyuki.m_146870_();
        server.tick(48);
        assertTrue(hiyuki.m_6084_() && server.overworld().allEntities().contains(hiyuki));
        assertEquals(20F, hiyuki.m_21223_());
        // Taking the absolute value of the wrapped angle lets both 180 and -180 pass, since the
        // two are the same heading.
        assertEquals(180F, Math.abs(Mth.wrapDegrees(hiyuki.m_6080_())), 1e-3);
        // Only the x and z offsets are used, so the zombie must end exactly 6 blocks away
        // horizontally, whatever its height.
        assertEquals(6, Math.hypot(zombie.m_20185_() - hiyuki.m_20185_(), zombie.m_20189_() - hiyuki.m_20189_()), 1e-6);
        List<Level.Particle> trail = server.overworld().particles.stream().filter(x -> x.type() == ParticleTypes.f_123771_).toList();
        // Over the 48 ticks exactly two particles of this one type are recorded, and the later one
        // sits one block above the companion's position.
        assertEquals(2, trail.size());
        assertEquals(hiyuki.m_20182_().m_82520_(0, 1, 0), trail.get(1).pos());
        // Entity event byte 13 must be broadcast exactly once in the whole run, not once per tick.
        assertEquals(1, Collections.frequency(server.overworld().entityEvents, (byte) 13));
    }

    /**
     * Crafting the zhuoshuang blade, then placing dingjie in slot 0 and the scorch blade in
     * selected slot 1, plays three meet lines in that order. The ability changes then play a
     * flight line only for the creative takeoff, not for the spectator-like flags. A
     * special-effect line follows for the dingjie blade, then drop and pick lines for the scorch
     * blade, for seven sounds in all.
     */
    @Test
    void bladeVoicesMeetOnCraftAndHoldTakeoffInCreativeSpecialEffectsDropAndPick() throws Exception {
        MinecraftServer server = Host.server();
        ServerPlayer p = Host.player(server);
        Host.craft(p, Host.blade("frozen_sakura_zhuoshuang"));
        p.m_150109_().setItem(0, Host.blade("konghua_dingjie"));
        server.tickServer();
        p.m_150109_().setItem(1, Host.blade("frozen_sakura_scorch"));
        p.m_150109_().selected = 1;
        server.tickServer();
        assertEquals(List.of("scorchfrost:feixue_meet", "scorchfrost:moning_meet", "scorchfrost:feixue_meet2"), Host.sounds(server));
        Host.runFor(server, 2300);
        // A spectator (invulnerable, flying, not building instantly) is no creative player taking off.
        Abilities a = p.m_150110_();
        a.f_35934_ = a.f_35936_ = a.f_35935_ = true;
        server.tickServer();
        a.f_35935_ = false;
        server.tickServer();
        // The count is read before the tick on purpose. The three meet lines must still be the
        // only sounds after the two ticks with the spectator-like flags, and the flight line only
        // comes on the tick after this assignment.
        a.f_35937_ = a.f_35935_ = true;
        assertEquals(3, Host.sounds(server).size());
        server.tickServer();
        assertEquals("scorchfrost:feixue_fly", Host.lastSound(server));
        p.giveExperienceLevels(20);
        p.m_150109_().selected = 0;
        // The loop ticks the server in real time, 10 ms apart, until a moning special-effect line
        // is played. The assertion fails the test if none arrives within 2.5 seconds of wall-clock
        // time.
        for (long end = System.currentTimeMillis() + 2500; !Host.lastSound(server).startsWith("scorchfrost:moning_se"); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            server.tickServer();
        }
        assertEquals("scorchfrost:moning_se_luocha", Host.lastSound(server));
        p.drop(p.m_150109_().m_7407_(1, 1), false);
        assertTrue(Host.lastSound(server).startsWith("scorchfrost:feixue_drop"));
        server.overworld().m_7967_(new ItemEntity(server.overworld(), 30, 64, 0, Host.blade("frozen_sakura_scorch")));
        p.m_6034_(30, 64, 0);
        server.tickServer();
        assertTrue(Host.lastSound(server).startsWith("scorchfrost:feixue_pick"));
        // 3 meet lines + the flight line + the special-effect line + the drop line + the pick line
        // = 7.
        assertEquals(7, Host.sounds(server).size());
    }

    /**
     * The feixue slash-art line is not played while useSlashArt runs. It plays on the first tick
     * after it, and only once over the 20 ticks that follow.
     */
    @Test
    void scorchBlossomPlaysOneFeixueLineOnTheTickItStarts() {
        MinecraftServer server = Host.server();
        ServerPlayer p = Host.player(server);
        Host.useSlashArt(server, p, "frozen_sakura_scorch");
        assertTrue(Host.sounds(server).stream().noneMatch(s -> s.startsWith("scorchfrost:feixue_sa")));
        server.tickServer();
        assertTrue(Host.lastSound(server).startsWith("scorchfrost:feixue_sa"));
        server.tick(20);
        assertEquals(1, Host.sounds(server).stream().filter(s -> s.startsWith("scorchfrost:feixue_sa")).count());
    }

    /**
     * Lists every FriendlyNpcEntity in the overworld that the removal check does not flag, in the
     * world's own entity order, so recalled companions are left out.
     */
    private static List<FriendlyNpcEntity> companions(MinecraftServer server) {
        return server.overworld().allEntities().stream().filter(e -> e instanceof FriendlyNpcEntity && !e.m_213877_()).map(e -> (FriendlyNpcEntity) e).toList();
    }
}
