package com.valvovan.scorchfrost;

import java.util.EnumSet;
import java.util.List;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.network.MoveCommandMessage;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** The host's part in tests: the mods loaded once, as the game does, and a fresh server per test. */
final class Host {
    private Host() {}

    static MinecraftServer server() {
        ModLoader.load(Dist.CLIENT);
        return new MinecraftServer();
    }

    static ServerPlayer player(MinecraftServer server) {
        return server.addPlayer("Steve", 0, 64, 0);
    }

    /** The stack of this mod's blade definition of that name. */
    static ItemStack blade(String name) {
        return SlashBlade.getSlashBladeDefinitionRegistry(new HolderLookup.Provider() {}).m_214062_()
                .map(ref -> ref.m_203334_()).filter(d -> d.getName().equals(new ResourceLocation("scorchfrost", name)))
                .findFirst().orElseThrow().getBlade();
    }

    /** The player holds the blade and uses its slash art: the right button held for 15 ticks, then released. */
    static void useSlashArt(MinecraftServer server, ServerPlayer player, String bladeName) {
        player.m_21008_(InteractionHand.MAIN_HAND, blade(bladeName));
        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        server.tick(15);
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
    }

    static Zombie zombie(MinecraftServer server, double x, double y, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(server.overworld());
        zombie.m_6034_(x, y, z);
        server.overworld().m_7967_(zombie);
        return zombie;
    }

    /** A stone floor at that height, reaching r blocks from the origin each way. */
    static void floor(MinecraftServer server, int y, int r) {
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++) server.overworld().m_7731_(new BlockPos(x, y, z), Blocks.STONE.m_49966_(), 3);
    }

    /** The player takes the result of a crafting grid. */
    static void craft(ServerPlayer player, ItemStack result) {
        CraftingContainer grid = new CraftingContainer() {
            public int getContainerSize() { return 0; }
            public ItemStack m_8020_(int slot) { return ItemStack.f_41583_; }
            public ItemStack m_7407_(int slot, int n) { return ItemStack.f_41583_; }
        };
        new ResultSlot(player, grid, grid, 0, 0, 0).onTake(player, result);
    }

    /** The server ticks as time goes by (more often than every 50 ms, so no tick of a wall-clock period is missed). */
    static void runFor(MinecraftServer server, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) server.tickServer();
    }

    /** The ids of the sounds the level played, in order. */
    static List<String> sounds(MinecraftServer server) {
        return server.overworld().sounds.stream().map(s -> s.sound().getLocation().toString()).toList();
    }

    static String lastSound(MinecraftServer server) {
        List<String> s = sounds(server);
        return s.isEmpty() ? "" : s.get(s.size() - 1);
    }

    /** The translation key of the blade in that slot of the player's inventory ("" if none). */
    static String bladeIn(ServerPlayer player, int slot) {
        return player.m_150109_().m_8020_(slot).getCapability(ItemSlashBlade.BLADESTATE).map(s -> s.getTranslationKey()).orElse("");
    }
}
