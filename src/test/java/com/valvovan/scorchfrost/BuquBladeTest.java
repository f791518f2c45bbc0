/*
 * Exercises the buqu blade on the host server and an in-JVM client. It covers the voices on craft,
 * hold, pickup, drop and takeoff, the effects a carrier gets, and the death save that spawns
 * Cartethyia with a field around the player. Some waits use wall-clock time (Host.runFor,
 * Thread.sleep loops) as well as ticks, since the first save's 5 s window is measured from
 * System.currentTimeMillis. Each loop stops at a deadline, and the assertion after it reports a
 * miss. ZOMBIE_EFFECTS is static and is filled by onEffect only after the class is registered on
 * the Forge bus.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.valvovan.scorchfrost.entity.CartethyiaEntity;
import com.valvovan.scorchfrost.entity.FriendlyNpcEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The buqu blade: its voices, what carrying it gives, and the death save with its field. */
class BuquBladeTest {

    @Test
    void voicesMeetOnCraftAndFirstHoldThenPickupDropAndTakeoff() throws Exception {
        MinecraftServer server = Host.server();
        ServerPlayer p = Host.player(server);
        p.giveExperienceLevels(60);
        ItemStack blade = Host.blade("buqu_mingding_zhiguan");
        // Crafting plays buqu_meet once, and holding the blade for the first time plays it a
        // second time.
        Host.craft(p, blade);
        assertEquals(List.of("scorchfrost:buqu_meet"), Host.sounds(server));
        p.m_21008_(InteractionHand.MAIN_HAND, blade);
        server.tick(3);
        assertEquals(2, Collections.frequency(Host.sounds(server), "scorchfrost:buqu_meet"));
        // The pickup voice has numbered variants, hence startsWith. Moving the player onto the
        // dropped blade 30 blocks out triggers it.
        server.overworld().m_7967_(new ItemEntity(server.overworld(), 30, 64, 0, Host.blade("buqu_mingding_zhiguan")));
        p.m_6034_(30, 64, 0);
        server.tickServer();
        assertTrue(Host.lastSound(server).startsWith("scorchfrost:buqu_pick"), Host.lastSound(server));
        // m_7407_(1, 1) takes one item from slot 1, and dropping it must play a buqu_drop voice.
        p.drop(p.m_150109_().m_7407_(1, 1), false);
        assertTrue(Host.lastSound(server).startsWith("scorchfrost:buqu_drop"), Host.lastSound(server));
        // Held at level 60 the blade gives flight; taking it in hand again once the last voice is over is a takeoff.
        for (long end = System.currentTimeMillis() + 5000; !Host.lastSound(server).equals("scorchfrost:buqu_fly") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            p.m_150109_().selected = 2;
            server.tickServer();
            p.m_150109_().selected = 0;
            server.tickServer();
        }
        assertEquals("scorchfrost:buqu_fly", Host.lastSound(server));
    }

    @Test
    void carriedBladeGivesWaterBreathingAndFireResistance() throws Exception {
        MinecraftServer server = Host.server();
        // Alex stands 5 blocks away without the blade and serves as the control, who must not get
        // the effect.
        ServerPlayer carrier = Host.player(server), other = server.addPlayer("Alex", 5, 64, 0);
        // Slot 7 is not the held slot, so the effects come from carrying the blade rather than
        // holding it.
        carrier.m_150109_().setItem(7, Host.blade("buqu_mingding_zhiguan"));
        Host.runFor(server, 1100);
        assertTrue(carrier.m_21023_(MobEffects.f_19607_));
        assertTrue(carrier.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("water_breathing"))));
        assertFalse(other.m_21023_(MobEffects.f_19607_));
    }

    /**
     * Holds every effect added to any zombie, in order, as reported by onEffect. The list is
     * static and shared, so the field test clears it just before the save.
     */
    static final List<MobEffect> ZOMBIE_EFFECTS = new ArrayList<>();

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Added event) {
        if (event.getEntity() instanceof Zombie) ZOMBIE_EFFECTS.add(event.getEffectInstance().m_19544_());
    }

    @Test
    void deathIsSavedAndTheFieldRunsUntilCartethyiaIsTakenBackThenEndsWhenItsOwnerDies() throws Exception {
        MinecraftServer server = Host.server();
        // Registers the class so its static onEffect receives MobEffectEvent.Added.
        MinecraftForge.EVENT_BUS.register(BuquBladeTest.class);
        ServerLevel level = server.overworld();
        // A snow block is placed at (2, 64, 2) so that assertFieldGone can later see it restored.
        Host.floor(server, 63, 32);
        level.m_7731_(new BlockPos(2, 64, 2), Blocks.SNOW.m_49966_(), 3);
        ServerPlayer p = Host.player(server);
        var engine = Minecraft.start("Steve", server).getSoundManager().soundEngine;
        p.m_150109_().setItem(5, Host.blade("buqu_mingding_zhiguan"));
        Zombie near = Host.zombie(server, 3, 64, 0), far = Host.zombie(server, 0, 64, 30);
        Pig pig = EntityType.PIG.create(level);
        // The pig gets an effect through m_7292_. It must come out of the field alive and without
        // effects, unlike the zombies.
        pig.m_6034_(9.6, 64, 0);
        level.m_7967_(pig);
        pig.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 1000, 0));
        ItemEntity item = new ItemEntity(level, 4, 64, 4, Host.blade("water_ripple"));
        level.m_7967_(item);
        ZOMBIE_EFFECTS.clear();
        // The save's wall-clock time is kept so the second lethal hit can be timed to land 5.1 s
        // after it.
        long savedAt = System.currentTimeMillis();
        // The save must leave full health and two chat messages, empty slot 5, spawn Cartethyia
        // and start thunder.
        p.m_6469_(p.m_269291_().m_269264_(), 100F);
        assertEquals(20F, p.m_21223_());
        assertEquals(2, p.messages.size());
        assertTrue(p.m_150109_().m_8020_(5).m_41619_());
        FriendlyNpcEntity cartethyia = (FriendlyNpcEntity) level.allEntities().stream().filter(e -> e instanceof CartethyiaEntity).findFirst().orElseThrow();
        assertTrue(level.isThundering());
        Host.runFor(server, 700);
        // The field makes the level's m_46468_ equal 100 times the server's tick count.
        assertEquals(100L * server.getTickCount(), level.m_46468_());
        assertEquals(Blocks.GLOW_LICHEN, level.m_8055_(new BlockPos(3, 64, 0)).m_60734_());
        assertEquals(Blocks.GLOW_LICHEN, level.m_8055_(new BlockPos(2, 64, 2)).m_60734_());
        assertEquals(Blocks.MOSS_CARPET, level.m_8055_(new BlockPos(0, 64, -10)).m_60734_());
        // The water_ripple item, dropped 5.66 blocks out, is pushed to exactly 9 blocks from the
        // vertical axis.
        assertEquals(9, Math.hypot(item.m_20185_(), item.m_20189_()), 1e-6);
        // Kept out to 8 blocks, though pulled towards Cartethyia 2 blocks at a time, until killed.
        assertTrue(Math.hypot(near.m_20185_(), near.m_20189_()) > 5.9);
        assertFalse(near.m_6084_());
        assertTrue(far.m_20189_() < 28);
        // Monsters keep coming into the field: each is slowed and frozen before it is killed.
        for (long end = System.currentTimeMillis() + 1000; ZOMBIE_EFFECTS.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            Host.zombie(server, 5, 64, 0);
            server.tickServer();
        }
        assertTrue(ZOMBIE_EFFECTS.containsAll(List.of(HoarfrostEffects.WIND_EROSION.get(), HoarfrostEffects.SHUANGJIAN.get())));
        assertEquals(9, p.m_21124_(HoarfrostEffects.SELFISH_BLESSING.get()).m_19564_());
        assertTrue(p.m_21023_(MobEffects.f_19605_));
        assertTrue(pig.m_6084_() && pig.m_21220_().isEmpty());
        // The client's lingyu sound is still active while the field runs.
        SoundInstance lingyu = engine.played.stream().filter(s -> s.getLocation().getPath().equals("lingyu")).findFirst().orElseThrow();
        assertTrue(engine.isActive(lingyu));

        // Interacting with Cartethyia returns the blade to slot 0 and adds a third chat line. It
        // also ends lingyu and the field.
        p.interactOn(cartethyia, InteractionHand.MAIN_HAND);
        assertEquals("item.scorchfrost.buqu_mingding_zhiguan", Host.bladeIn(p, 0));
        assertEquals("§7卡提希娅：只属于你一人的剑", p.messages.get(2).getString());
        assertEquals(24, p.m_21124_(MobEffects.f_19600_).m_19564_());
        assertFalse(engine.isActive(lingyu));
        assertFieldGone(level);

        // Once the buffs (400 ticks) and the first save's 5 s are over, saved again; then, out of the field once its
        // blessing (40 ticks) is over, killed for good (/kill): the field ends with its owner.
        server.tick(400);
        // Waits out what is left of the 5100 ms since savedAt, so the second hit lands just after
        // the first save's 5 s.
        Host.runFor(server, 5100 - (System.currentTimeMillis() - savedAt));
        p.m_6469_(p.m_269291_().m_269264_(), 100F);
        Host.runFor(server, 100);
        // The second save raises the field again, so the block at (3, 64, 0) is lichen once more.
        assertEquals(Blocks.GLOW_LICHEN, level.m_8055_(new BlockPos(3, 64, 0)).m_60734_());
        // Moving to x 20 takes the player out of the field. The 41 ticks outlast the 40-tick
        // blessing before m_6074_.
        p.m_6034_(20, 64, 0);
        server.tick(41);
        p.m_6074_();
        server.tickServer();
        assertTrue(p.isDeadOrDying());
        assertFieldGone(level);
    }

    @Test
    void anotherPlayerStillDiesAndTheFieldIsRestoredWhenItsOwnerLogsOutOrChangesLevel() {
        MinecraftServer server = Host.server();
        // The second ServerLevel stands in for the dimension that Sam moves to later.
        ServerLevel level = server.overworld(), nether = new ServerLevel(server);
        Host.floor(server, 63, 12);
        ServerPlayer p = Host.player(server), other = server.addPlayer("Alex", 0, 64, 40);
        p.m_150109_().setItem(5, Host.blade("buqu_mingding_zhiguan"));
        // Steve's save opens the 5 s window during which Alex takes his own lethal hit.
        p.m_6469_(p.m_269291_().m_269264_(), 100F);
        // Within the 5 s of Steve's save, a player without the blade dies.
        other.m_6469_(other.m_269291_().m_269264_(), 100F);
        assertTrue(other.isDeadOrDying());
        server.tickServer();
        assertEquals(Blocks.GLOW_LICHEN, level.m_8055_(new BlockPos(3, 64, 0)).m_60734_());
        // Steve's removal through m_11286_ must clear every field block within one tick.
        server.m_6846_().m_11286_(p);
        server.tickServer();
        assertNoFieldBlocks(level);
        // Saved in turn, Sam goes through a portal: the field's level is restored, nothing is placed in the other.
        ServerPlayer q = server.addPlayer("Sam", 0, 64, 0);
        q.m_150109_().setItem(5, Host.blade("buqu_mingding_zhiguan"));
        q.m_6469_(q.m_269291_().m_269264_(), 100F);
        assertEquals(20F, q.m_21223_());
        server.tickServer();
        assertEquals(Blocks.GLOW_LICHEN, level.m_8055_(new BlockPos(3, 64, 0)).m_60734_());
        // After changeDimension, neither the field's level nor the new one holds a field block.
        q.changeDimension(nether);
        server.tickServer();
        assertNoFieldBlocks(level);
        assertNoFieldBlocks(nether);
    }

    /**
     * Scans every block the host level records for glow lichen or moss carpet.
     */
    private static void assertNoFieldBlocks(ServerLevel level) {
        assertTrue(level.blocks().values().stream().noneMatch(b -> b.m_60734_() == Blocks.GLOW_LICHEN || b.m_60734_() == Blocks.MOSS_CARPET));
    }

    /**
     * The field is gone when rain is off, the snow at (2, 64, 2) is back, and no lichen or moss
     * remains.
     */
    private static void assertFieldGone(ServerLevel level) {
        assertFalse(level.isRaining());
        assertEquals(Blocks.SNOW, level.m_8055_(new BlockPos(2, 64, 2)).m_60734_());
        assertNoFieldBlocks(level);
    }
}
