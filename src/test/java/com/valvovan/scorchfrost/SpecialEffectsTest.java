/*
 * Tests the blades' special effects by giving a player a named blade at a chosen level through
 * Host, then moving the level across each effect's threshold. Between changes the test ticks the
 * server or makes an attack, because those are the points where it expects a new level to show.
 * Effects are read back in four ways: drive entities added by one attack, amplifiers from
 * Host.amp, values on zombies, and the player's ability flags. Where an effect should be absent,
 * the test expects amp to give -1.
 */
package com.valvovan.scorchfrost;

import static com.valvovan.scorchfrost.Host.amp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The blades' special effects at work on a player holding the blade, each at its unlock level and below. */
class SpecialEffectsTest {

    /** A left click on the zombie with the held blade: its slash; answers how many drives it sent. */
    static int drivesOfAttack(MinecraftServer server, ServerPlayer player, Zombie target) {
        // Counting every drive in the world before and after means drives left from earlier
        // attacks cancel out. The difference is the drives this attack added, less any that went
        // away during the call.
        int before = Host.all(server, EntityDrive.class).size();
        player.m_5706_(target);
        return Host.all(server, EntityDrive.class).size() - before;
    }

    @Test
    void scorchSlashSendsBurstAndYokyumiDrivesByLevel() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.holding(server, "frozen_sakura_scorch", 29);
        Zombie zombie = Host.zombie(server, 0, 64, 2);
        // Level 29 is one below the first threshold and gives no drive. Level 30 gives 1 drive and
        // level 100 gives 13, so a higher level adds drives on top of the first.
        assertEquals(0, drivesOfAttack(server, player, zombie));
        Host.level(player, 30);
        assertEquals(1, drivesOfAttack(server, player, zombie));
        Host.level(player, 100);
        assertEquals(13, drivesOfAttack(server, player, zombie));
    }

    @Test
    void finalRedemptionSlashSummonsColouredSwordsAndItsSlashAndHitKillAround() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.holding(server, "buqu_final_redemption", 0);
        // Both zombies get 500 as their fifth argument. The far one stands 10 blocks along +x,
        // behind the player once it faces yaw 90, so its death shows the slash kills all around,
        // not only ahead.
        Zombie near = Host.zombie(server, 0, 64, 2, 500), far = Host.zombie(server, 10, 64, 0, 500);
        player.m_146922_(90);
        player.m_5706_(near);
        // Its twelve particles run along the facing direction: at yaw 90, towards -x.
        assertEquals(12, server.overworld().particles.stream().filter(p -> p.type() == ParticleTypes.f_123810_ && p.pos().x <= -1).count());
        assertEquals(0F, near.m_21223_());
        assertEquals(0F, far.m_21223_());
        // Index 0 is the sword from the first attack; the later attack on late adds the one at
        // index 1.
        BlisteringSwordsEntity sword = Host.all(server, BlisteringSwordsEntity.class).get(0);
        assertSame(player, sword.m_20202_());
        // Masking with 0xFFFFFF drops the top byte, so only the colour's lower 24 bits are
        // compared: 0xFF0000 for the first sword and 0xFFA500 for the second.
        assertEquals(0xFF0000, sword.getColor() & 0xFFFFFF);
        // Comes into the slash after it was made: only the blade's hit (HitEvent) kills it and the one 12 blocks off.
        Zombie late = Host.zombie(server, 0, 64, 1, 500), lateFar = Host.zombie(server, 0, 64, 12, 500);
        // One tick with no new attack must be enough for both late zombies to reach 0.
        server.tickServer();
        assertEquals(0F, late.m_21223_());
        assertEquals(0F, lateFar.m_21223_());
        player.m_5706_(late);
        assertEquals(0xFFA500, Host.all(server, BlisteringSwordsEntity.class).get(1).getColor() & 0xFFFFFF);
    }

    @Test
    void zaiwuwoKillsMonstersUnder1000MaxHealthAndWuchangshiBuffsFromItsLevel() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.holding(server, "frozen_sakura_scorch", 0);
        // The fifth arguments, 999 and 1000, sit on either side of the 1000 in the test name. The
        // strong zombie must lose some of its value but stay above 900: it is hit, not killed.
        Zombie weak = Host.zombie(server, 0, 64, 1.5, 999), strong = Host.zombie(server, 0.5, 64, 1.5, 1000);
        player.m_5706_(weak);
        server.tickServer();
        assertEquals(0F, weak.m_21223_());
        assertTrue(strong.m_21223_() > 900F && strong.m_21223_() < 1000F);
        // Levels 149 and 150 bracket the unlock. At 149 the first effect is absent, and at 150 all
        // five amplifiers are checked after a single tick.
        Host.level(player, 149);
        server.tickServer();
        assertEquals(-1, amp(player, MobEffects.f_19606_));
        Host.level(player, 150);
        server.tickServer();
        assertEquals(3, amp(player, MobEffects.f_19606_));
        assertEquals(2, amp(player, MobEffects.f_19600_));
        assertEquals(0, amp(player, MobEffects.f_19596_));
        assertEquals(0, amp(player, MobEffects.f_19607_));
        assertEquals(1, amp(player, MobEffects.f_19605_));
    }

    @Test
    void wuniAffixesGiveFlightBuffsDrivesAndASavedDeath() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.holding(server, "zhanfeng_wuni", 9), friend = Host.player(server);
        Zombie zombie = Host.zombie(server, 0, 64, 2);
        server.tickServer();
        // At level 9 two effects already run at amplifier 2, while the attack adds no drive;
        // flight and the drive only come at 60.
        assertEquals(2, amp(player, MobEffects.f_216964_));
        assertEquals(2, amp(player, MobEffects.f_19613_));
        assertEquals(0, drivesOfAttack(server, player, zombie));
        Host.level(player, 60);
        server.tickServer();
        assertTrue(player.getAbilities().f_35936_ && player.getAbilities().f_35935_);
        assertEquals(3, amp(player, MobEffects.f_19606_));
        assertEquals(4, amp(player, MobEffects.f_19600_));
        assertEquals(2, amp(player, MobEffects.f_19596_));
        // The friend holds no blade yet gets the same 4 and 2 as the holder, so those buffs reach
        // other players too.
        assertEquals(4, amp(friend, MobEffects.f_19600_));
        assertEquals(2, amp(friend, MobEffects.f_19596_));
        assertEquals(1, drivesOfAttack(server, player, zombie));
        // A 10000 hit from the source given by m_269264_ is far beyond the player's value. The
        // player must be left at 1 with ABSORPTION at amplifier 1.
        player.m_6469_(player.m_269291_().m_269264_(), 10000F);
        assertEquals(1F, player.m_21223_());
        assertEquals(1, amp(player, MobEffects.ABSORPTION));
        // At level 200 the numbers climb: amplifier 9 instead of 4, and 3 drives per attack
        // instead of 1.
        Host.level(player, 200);
        server.tickServer();
        assertEquals(9, amp(player, MobEffects.f_19600_));
        assertEquals(9, amp(player, HoarfrostEffects.SELFISH_BLESSING.get()));
        assertEquals(3, drivesOfAttack(server, player, zombie));
        // Emptying the main hand takes the blade away, and one tick later both ability flags must
        // be off, so the flight depends on holding the blade.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tickServer();
        assertFalse(player.getAbilities().f_35936_ || player.getAbilities().f_35935_);
        // Held again, then logged out: the flight is given back before the player is saved.
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("zhanfeng_wuni"));
        server.tickServer();
        assertTrue(player.getAbilities().f_35936_);
        // Both flags must already be false when m_11286_ returns, with no further tick.
        server.m_6846_().m_11286_(player);
        assertFalse(player.getAbilities().f_35936_ || player.getAbilities().f_35935_);
    }

    @Test
    void twilightBuffsTheHolderAndPlayersWithin16FromLevel60() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.holding(server, "water_ripple", 59), near = Host.player(server), far = Host.player(server);
        // The near player stands 10 blocks off, inside the 16 of the test name; the far one stands
        // 40 off, outside it.
        near.m_6034_(10, 64, 0);
        far.m_6034_(40, 64, 0);
        server.tickServer();
        assertEquals(-1, amp(player, MobEffects.f_19600_));
        Host.level(player, 60);
        server.tickServer();
        // The holder and the near player must carry the same three amplifiers: 0, 1 and 1.
        for (ServerPlayer p : new ServerPlayer[]{player, near}) {
            assertEquals(0, amp(p, MobEffects.f_19600_));
            assertEquals(1, amp(p, MobEffects.f_19605_));
            assertEquals(1, amp(p, MobEffects.f_19606_));
        }
        assertEquals(-1, amp(far, MobEffects.f_19600_));
    }

    @Test
    void dingjieTurnsArrowsBackSlowsUnder20RepelsBuffsAndExecutes() {
        MinecraftServer server = Host.server();
        // Lays the stone disc at height 63, just under the y of 64 where the zombies and players
        // stand.
        FrostTerrainTest.disc(server.overworld(), 12, 63, Blocks.STONE);
        ServerPlayer player = Host.holding(server, "konghua_dingjie", 20);
        Zombie archer = Host.zombie(server, 0, 64, 8);
        shootAt(server, archer);
        server.tick(10);
        // At level 20 the arrow leaves the player's value at 20 and lowers the archer's, so the
        // arrow was turned back; the f_19597_ effect is still absent.
        assertEquals(20F, player.m_21223_());
        assertTrue(archer.m_21223_() < 20F);
        assertEquals(-1, amp(player, MobEffects.f_19597_));
        Host.level(player, 80);
        // The close zombie starts 3 blocks away; one tick at level 80 must put it at x 7.5
        // exactly, and in the same tick the archer must drop to 0.
        Zombie close = Host.zombie(server, 3, 64, 0, 100);
        server.tickServer();
        assertEquals(7.5, close.m_20185_(), 1e-6);
        assertEquals(0F, archer.m_21223_());
        assertEquals(14, amp(player, MobEffects.f_19596_));
        assertEquals(0, amp(player, MobEffects.f_19600_));
        assertEquals(0, amp(player, MobEffects.f_19606_));
        assertEquals(0, amp(player, MobEffects.f_19607_));
        // Level 19 is just under the 20 of the first part. Now the arrow hurts the player and
        // f_19597_ appears at amplifier 9.
        Host.level(player, 19);
        shootAt(server, Host.zombie(server, 0, 64, 8));
        server.tick(10);
        assertTrue(player.m_21223_() < 20F);
        assertEquals(9, amp(player, MobEffects.f_19597_));
    }

    /** The zombie shoots an arrow at the player at the origin. */
    static void shootAt(MinecraftServer server, Zombie archer) {
        // The arrow starts at (0, 65.2, 7), one block in front of the archer at z 8, with the
        // archer given as its owner. It is shot along -z at speed 1.6 with an inaccuracy of 0, so
        // it flies straight at the player at the origin.
        Arrow arrow = EntityType.ARROW.create(server.overworld());
        arrow.m_5602_(archer);
        arrow.m_6034_(0, 65.2, 7);
        arrow.shoot(0, 0, -1, 1.6F, 0);
        server.overworld().m_7967_(arrow);
    }
}
