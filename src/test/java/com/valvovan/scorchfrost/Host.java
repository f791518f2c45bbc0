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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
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

    /** A stone floor at y 63 under the area around the origin, for players and mobs to stand on. */
    static void ground(MinecraftServer server) { floor(server, 63, 64); }

    /** Every entity of the class that joins a level from now on, in order. */
    static <T extends net.minecraft.world.entity.Entity> java.util.List<T> joining(Class<T> cls) {
        java.util.List<T> out = new java.util.ArrayList<>();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(new Object() {
            @net.minecraftforge.eventbus.api.SubscribeEvent
            public void onJoin(net.minecraftforge.event.entity.EntityJoinLevelEvent e) {
                if (cls.isInstance(e.getEntity())) out.add(cls.cast(e.getEntity()));
            }
        });
        return out;
    }

    /** A player at that XP level holding the blade of that name. */
    static ServerPlayer holding(MinecraftServer server, String bladeName, int level) {
        ServerPlayer player = player(server);
        player.giveExperienceLevels(level);
        player.m_21008_(InteractionHand.MAIN_HAND, blade(bladeName));
        return player;
    }

    static void level(Player player, int level) { player.giveExperienceLevels(level - player.f_36078_); }

    static <T extends Entity> List<T> all(MinecraftServer server, Class<T> type) {
        return server.overworld().allEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static Zombie zombie(MinecraftServer server, double x, double y, double z, double maxHealth) {
        Zombie zombie = zombie(server, x, y, z);
        zombie.getAttribute(Attributes.f_22276_).setBaseValue(maxHealth);
        zombie.m_21153_((float) maxHealth);
        return zombie;
    }

    /** The effect's amplifier on the entity, or -1 without it. */
    static int amp(LivingEntity entity, MobEffect effect) {
        MobEffectInstance i = entity.m_21124_(effect);
        return i == null ? -1 : i.m_19564_();
    }

    /** That blade's stack with another slash art set on its state (input made for the run). */
    static ItemStack blade(String name, String art) {
        ItemStack stack = blade(name);
        stack.getCapability(mods.flammpfeil.slashblade.item.ItemSlashBlade.BLADESTATE)
                .ifPresent(s -> s.setSlashArtsKey(new ResourceLocation("scorchfrost", art)));
        return stack;
    }

    /** As useSlashArt, with the given blade stack. */
    static void useSlashArt(MinecraftServer server, ServerPlayer player, ItemStack blade) {
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        server.tick(15);
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
    }

    /** A stone floor at y 63, r blocks each way around x 0, z 0, for the player and mobs to stand on. */
    static void floor(MinecraftServer server, int r) { floor(server, 63, r); }

    /** A zombie on the floor at x, z with that max health, at full health. */
    static Zombie zombieWithHealth(MinecraftServer server, double x, double z, float health) { return zombie(server, x, 64, z, health); }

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
