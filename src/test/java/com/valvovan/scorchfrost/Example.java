/*
 * A runnable main that loads the mod, lays a stone floor, puts Steve at 30 levels with the
 * frozen_sakura_scorch blade among four zombies, and prints their starting state. It holds the
 * right button for 15 ticks and then releases it to fire the blade's slash art. It then ticks 60
 * more times and prints an entity census at tick 1 and at every 20th tick. At the end it prints
 * each zombie's health and effects, Steve's health and effects, and the chat messages he received.
 */
package com.valvovan.scorchfrost;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.network.MoveCommandMessage;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The host's part, and no more: loads the mod through the stand-in, puts a player holding the scorch blade
 * among a few zombies, uses the blade's slash art (the right button held, then released), ticks the server and
 * prints what happened.
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // x and z each run from -24 to 24 inclusive, giving a 49 by 49 floor at y 63 with the
        // player standing on it at y 64.
        for (int x = -24; x <= 24; x++)
            for (int z = -24; z <= 24; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());

        ServerPlayer player = server.addPlayer("Steve", 0.5, 64, 0.5);
        player.giveExperienceLevels(30);
        // Scans every registered blade definition for the one named
        // scorchfrost:frozen_sakura_scorch and builds its stack. orElseThrow stops the run if no
        // such definition is registered.
        ItemStack blade = SlashBlade.getSlashBladeDefinitionRegistry(new HolderLookup.Provider() {})
                .m_214062_().map(ref -> ref.m_203334_())
                .filter(d -> d.getName().equals(new ResourceLocation("scorchfrost", "frozen_sakura_scorch")))
                .findFirst().orElseThrow().getBlade();
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        // After the 0.5 centring, three zombies stand within about 6 blocks of Steve; the one at
        // (10,10) is about 14.1 blocks away.
        List<Zombie> zombies = List.of(zombie(level, 4, 0), zombie(level, -3, 3), zombie(level, 0, -6), zombie(level, 10, 10));
        System.out.println("Steve holds " + blade.getCapability(mods.flammpfeil.slashblade.item.ItemSlashBlade.BLADESTATE)
                .map(s -> s.getTranslationKey()).orElse("?") + " among " + zombies.size() + " zombies");
        zombies.forEach(z -> System.out.printf("  %s at %.0f,%.0f health %.1f%n", z.m_7755_().getString(), z.m_20185_(), z.m_20189_(), z.m_21223_()));

        // The first message presses the right button and the second, with an empty command set,
        // releases it; the 15 ticks between them are the hold.
        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        server.tick(15);
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
        System.out.println("Slash art released after 15 ticks; ticking 60 more");
        for (int t = 1; t <= 60; t++) {
            server.tickServer();
            // Prints at ticks 1, 20, 40 and 60.
            if (t == 1 || t % 20 == 0) System.out.println("  tick " + t + ": " + census(level));
        }

        System.out.println("Zombies after the art:");
        zombies.forEach(z -> System.out.printf("  health %.1f/%.1f alive=%s effects=%s%n", z.m_21223_(), z.m_21233_(), z.m_6084_(),
                z.m_21220_().stream().map(e -> e.toString()).toList()));
        System.out.printf("Steve: health %.1f, effects %s%n", player.m_21223_(), player.m_21220_());
        player.messages.forEach(m -> System.out.println("  message: " + m.getString()));
    }

    private static Zombie zombie(ServerLevel level, double x, double z) {
        Zombie zombie = net.minecraft.world.entity.EntityType.ZOMBIE.create(level);
        // Adding 0.5 puts each zombie on the centre of its block, matching Steve's own 0.5
        // offsets.
        zombie.m_6034_(x + 0.5, 64, z + 0.5);
        level.m_7967_(zombie);
        return zombie;
    }

    /**
     * Counts live entities per class, in class-name order because the map is a TreeMap, and
     * appends how many zombies are below their maximum health.
     */
    private static String census(ServerLevel level) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Entity e : level.allEntities()) counts.merge(e.getClass().getSimpleName(), 1, Integer::sum);
        long hurt = level.allEntities().stream().filter(e -> e instanceof Zombie z && z.m_21223_() < z.m_21233_()).count();
        return counts + ", zombies hurt: " + hurt;
    }
}
