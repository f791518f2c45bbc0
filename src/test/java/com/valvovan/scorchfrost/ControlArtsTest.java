/*
 * Tests slash arts that hold, sweep or strike the mobs near the player. Each test builds a server
 * and a floor, places zombies or a pig at known spots, and fires an art with Host.useSlashArt. It
 * then ticks to exact boundaries to check the world just before and at the tick where the art
 * acts. Lists from Host.joining collect slash effect entities as they join, so tests clear them
 * after casting to count only the slashes made by later ticks.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Slash arts that hold, sweep or strike the mobs around the player. */
class ControlArtsTest {

    /**
     * Returns the block's string form, so tests compare it with ids such as minecraft:stone or
     * minecraft:air.
     */
    private static String block(MinecraftServer server, int x, int y, int z) {
        return server.overworld().m_8055_(new BlockPos(x, y, z)).m_60734_().toString();
    }

    /**
     * Spawns a pig 5 blocks along z from the origin, well within 12 blocks. Wanjun Yiduan is
     * expected to strike it to 0 health, while Wanxiang Guixu is expected to leave it where it
     * stands.
     */
    private static Pig pig(MinecraftServer server) {
        Pig pig = EntityType.PIG.create(server.overworld());
        pig.m_6034_(0, 64, 5);
        server.overworld().m_7967_(pig);
        return pig;
    }

    /**
     * With no mob near, the art only sends a message. Once four zombies are placed (weak: 130
     * health at x 30; strong: 400 at z -30; far: 20 at z 40; unloaded: 20 at x -20), it freezes
     * the ones in range for 700 ticks. On tick 700 it erases the weak one and releases the strong
     * one with its effects cleared.
     */
    @Test
    void blackwallDeadlockFreezesEnemiesThenErasesThoseAtMost100Health() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Host.floor(server, 31);
        ItemStack blade = Host.blade("caizhu", "blackwall_deadlock");
        Host.useSlashArt(server, player, blade);
        assertEquals("§7附近未检测到威胁性实体", player.messages.get(0).getString());

        Zombie weak = Host.zombieWithHealth(server, 30, 0, 130), strong = Host.zombieWithHealth(server, 0, -30, 400);
        Zombie far = Host.zombieWithHealth(server, 0, 40, 20), unloaded = Host.zombieWithHealth(server, -20, 0, 20);
        weak.m_8061_(EquipmentSlot.HEAD, Host.blade("caizhu"));
        Host.useSlashArt(server, player, blade);
        assertTrue(server.overworld().sounds.stream().map(s -> s.sound().getLocation().toString()).toList()
                .containsAll(List.of("minecraft:block.anvil.use", "scorchfrost:lucy")));
        // 100 ticks plus 599 ticks is 699, one tick short of the point where the freeze ends.
        server.tick(100);
        unloaded.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK); // its chunk is saved and unloads mid-freeze
        server.tick(599);
        // The zombie 40 blocks away is outside the art's reach and keeps its AI.
        assertTrue(weak.isNoAi() && weak.isNoGravity() && strong.isNoAi() && !far.isNoAi());
        assertEquals(new Vec3(30, 64, 0), weak.m_20182_());
        // The freeze strips the caizhu blade placed on the weak zombie's head.
        assertTrue(weak.getItemBySlot(EquipmentSlot.HEAD).m_41619_());
        // The slowing effect applied by the freeze carries amplifier 255.
        assertEquals(255, weak.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(9, weak.m_21220_().size()); // of the 10, poison does not take on the undead
        assertTrue(server.overworld().particles.stream().filter(p -> p.type() instanceof BlockParticleOption)
                .allMatch(p -> ((BlockParticleOption) p.type()).getState().m_60734_().toString().matches("minecraft:(packed_)?ice")));

        server.tick(1);
        assertFalse(weak.m_6084_());
        assertTrue(strong.m_6084_() && !strong.isNoAi() && strong.m_21220_().isEmpty());
        List<String> said = player.messages.stream().map(Component::getString).toList();
        assertTrue(said.get(1).contains("黑墙启用"));
        assertTrue(said.containsAll(List.of("§7entity.minecraft.zombie§4已被抹除！", "§7未知错误，库中不存在该实体构造，§4抹除失败")));

        // A zombie rebuilt from the unloaded one's flags and persistent data must come back with
        // AI and gravity on. This means a mob saved in the middle of a freeze does not stay frozen
        // after reloading.
        Zombie reloaded = EntityType.ZOMBIE.create(server.overworld()); // loaded back as it was saved
        reloaded.m_21557_(unloaded.isNoAi());
        reloaded.m_20242_(unloaded.isNoGravity());
        reloaded.getPersistentData().merge(unloaded.getPersistentData());
        server.overworld().m_7967_(reloaded);
        assertFalse(reloaded.isNoAi() || reloaded.isNoGravity());
    }

    @Test
    void kanglanClearsItsCorridorAfterTheDelayResweepsAndShakesTheCamera() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        // A client started against this server is what lets the camera shake be read from
        // renderLevel below.
        Minecraft mc = Minecraft.start("Steve", server);
        Host.floor(server, 20);
        // The four stones test the corridor's edges: (1,65,10) and (0,300,290) must be cleared,
        // while (2,65,10), one step further sideways, and (0,65,302), past the far end, must stay.
        for (int[] p : new int[][] {{1, 65, 10}, {2, 65, 10}, {0, 300, 290}, {0, 65, 302}})
            server.overworld().m_46597_(new BlockPos(p[0], p[1], p[2]), Blocks.STONE.m_49966_());
        Host.useSlashArt(server, player, Host.blade("buqu_mingding_zhiguan"));
        assertTrue(server.overworld().sounds.stream().anyMatch(s -> s.sound() == KanglanArts.KANGLAN_SOUND.get()));
        Zombie in = Host.zombie(server, 0, 64, 15), aside = Host.zombie(server, 18, 64, 0);

        // After 49 ticks nothing has been cleared yet; the next single tick is the 50th, where the
        // art acts.
        server.tick(49);
        assertTrue(in.m_6084_());
        assertEquals("minecraft:stone", block(server, 1, 65, 10));
        server.tick(1);
        assertFalse(in.m_6084_());
        assertTrue(aside.m_6084_());
        assertEquals("minecraft:air", block(server, 1, 65, 10));
        assertEquals("minecraft:air", block(server, 0, 300, 290));
        assertEquals("minecraft:stone", block(server, 2, 65, 10));
        assertEquals("minecraft:stone", block(server, 0, 65, 302));
        assertEquals("minecraft:light_blue_stained_glass", block(server, 0, 63, 10));
        assertEquals("minecraft:stone", block(server, 1, 63, 10));
        // A yaw of anything other than 0 from the rendered frame is taken as the camera shake.
        assertNotEquals(0F, mc.getGameRenderer().renderLevel(0, new PoseStack(), t -> null).yaw());

        // A zombie entering the corridor after the first sweep survives 2 ticks and dies on the
        // 3rd, which shows that the corridor is swept again.
        Zombie late = Host.zombie(server, 0, 64, 12);
        server.tick(2);
        assertTrue(late.m_6084_());
        server.tick(1);
        assertFalse(late.m_6084_());
    }

    @Test
    void wanjunYiduanDarkensTheCasterThenSlowsAndStrikesEveryMobWithin12() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Host.floor(server, 15);
        List<EntitySlashEffect> slashes = Host.joining(EntitySlashEffect.class);
        Zombie near = Host.zombieWithHealth(server, 10, 0, 1024), far = Host.zombie(server, 14, 64, 0);
        Pig pig = pig(server);
        Host.useSlashArt(server, player, Host.blade("caizhu", "wanjun_yiduan"));
        assertEquals(2, player.m_21124_(MobEffects.f_216964_).m_19564_());
        assertEquals(0F, near.m_21223_());
        assertEquals(0F, pig.m_21223_());
        assertEquals(9, near.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(20F, far.m_21223_());
        assertNull(far.m_21124_(MobEffects.f_19597_));
        assertEquals(2, slashes.size());
    }

    @Test
    void wanxiangGuixuPullsEnemiesDrainsTheCasterAndSlashesEachTickUntilItStops() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Host.floor(server, 20);
        List<EntitySlashEffect> slashes = Host.joining(EntitySlashEffect.class);
        Zombie zombie = Host.zombieWithHealth(server, 20, 0, 1024);
        Pig pig = pig(server);
        Host.useSlashArt(server, player, Host.blade("caizhu", "wanxiang_guixu"));
        // Clearing after the cast leaves only the slashes made by the following ticks, so 30 ticks
        // give 30.
        slashes.clear();
        server.tick(30);
        assertTrue(zombie.m_20182_().distanceToSqr(new Vec3(0, 64, 2)) < 1e-6);
        assertEquals(new Vec3(0, 64, 5), pig.m_20182_());
        assertEquals(20F - 10, player.m_21223_());
        assertEquals(30, slashes.size());

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tick(5);
        assertEquals(10F, player.m_21223_());
        assertEquals(30, slashes.size());

        Host.useSlashArt(server, player, Host.blade("caizhu", "wanxiang_guixu"));
        slashes.clear();
        server.tick(40);
        // The drain stops with the caster at 1 health instead of going on through all 40 ticks,
        // which is why fewer than 40 slashes are counted.
        assertEquals(1F, player.m_21223_());
        assertEquals(26, slashes.size());
    }
}
