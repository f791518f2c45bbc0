/*
 * Checks what the mod's blades do while a player holds them, on a fresh server from Host with the
 * mod loaded: a tick restores the scorch blade's state and affects monsters near it, a drive slash
 * from its holder brings lightning onto the target, and right-button input sent through
 * MoveCommandMessage.handle makes waves whose kind depends on how long the button was held. Each
 * test builds its own floor, player and zombies, then swaps stacks into the main hand and ticks.
 * Host.joining must be called before the action, since its list only gathers entities that join
 * afterwards.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.EnumSet;
import java.util.List;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.network.MoveCommandMessage;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** What holding the mod's blades does each tick, on a drive hit and on the right button. */
class HeldBladeTest {

    /**
     * Gives null when the stack has no blade state, so a failed lookup surfaces as a
     * NullPointerException at its first use.
     */
    private static ISlashBladeState state(ItemStack blade) { return blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null); }

    private static ItemStack hold(ServerPlayer player, String name) {
        ItemStack blade = Host.blade(name);
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        return blade;
    }

    @Test
    void heldBladesAreKeptUpAndTheScorchBladeSlowsAndWeakensMonstersWithin15() {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server);
        Zombie near = Host.zombie(server, 10, 64, 0), far = Host.zombie(server, 20, 64, 0);
        ItemStack scorch = hold(player, "frozen_sakura_scorch");
        // The effect is added and the color zeroed before the tick, so the checks below show that
        // the tick restores the color and adds no second copy of the effect.
        state(scorch).addSpecialEffect(ScorchSpecialEffects.TOKOYOMI.getId());
        state(scorch).setColorCode(0);
        server.tickServer();
        ISlashBladeState s = state(scorch);
        assertEquals(List.of(0xFFADD8E6, 110F, 10000), List.of(s.getColorCode(), s.getBaseAttackModifier(), s.getProudSoulCount()));
        assertEquals(1, s.getSpecialEffects().stream().filter(ScorchSpecialEffects.TOKOYOMI.getId()::equals).count());
        ListTag enchants = scorch.m_41784_().m_128437_("Enchantments", 10);
        // After the tick the stack's Enchantments list holds seven entries, the seventh at level
        // 100.
        assertEquals(7, enchants.size());
        assertEquals(100, ((CompoundTag) enchants.get(6)).m_128451_("lvl"));
        assertEquals(2, near.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(2, near.m_21124_(MobEffects.f_19613_).m_19564_());
        // Only the zombie 10 blocks away is affected; the one at 20 lies beyond the 15-block
        // radius given in the test name.
        assertNull(far.m_21124_(MobEffects.f_19597_));
        // Lowering the count to 3 and ticking again shows that the 10000 is not written back on
        // every tick.
        s.setProudSoulCount(3);
        server.tickServer();
        assertEquals(3, s.getProudSoulCount());

        ItemStack ripple = hold(player, "water_ripple");
        state(ripple).setBaseAttackModifier(1F);
        state(ripple).addSpecialEffect(ScorchSpecialEffects.TWILIGHT.getId());
        ItemStack wuni = Host.blade("zhanfeng_wuni"), gaosi = Host.blade("duanfeng_gaosi");
        state(wuni).setColorCode(0);
        state(gaosi).setColorCode(0);
        server.tickServer();
        // One tick in hand raises water_ripple's modifier from 1 to 34 and leaves TWILIGHT as its
        // only special effect.
        assertEquals(34F, state(ripple).getBaseAttackModifier());
        assertEquals(List.of(ScorchSpecialEffects.TWILIGHT.getId()), state(ripple).getSpecialEffects());
        // Wuni and gaosi, zeroed while not held, are each held for one tick before their color
        // codes are checked.
        player.m_21008_(InteractionHand.MAIN_HAND, wuni);
        server.tickServer();
        player.m_21008_(InteractionHand.MAIN_HAND, gaosi);
        server.tickServer();
        assertEquals(List.of(0xFF00FF00, 0xFFAA00AA), List.of(state(wuni).getColorCode(), state(gaosi).getColorCode()));
    }

    @Test
    void aDriveHitFromTheScorchBladeHolderStrikesLightningOnTheTarget() {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server);
        Zombie target = Host.zombie(server, 0, 64, 6);
        hold(player, "frozen_sakura_scorch");
        List<LightningBolt> bolts = Host.joining(LightningBolt.class);
        Drive.doSlash(player, 0F, 10, Vec3.f_82478_, false, 7.0, 1.0F);
        // Ticks at most 10 times and stops as soon as a bolt has joined, so a bolt from a later
        // tick would not be counted.
        for (int t = 0; t < 10 && bolts.isEmpty(); t++) server.tickServer();
        assertEquals(1, bolts.size());
        assertEquals(target.m_20182_(), bolts.get(0).m_20182_());
    }

    @Test
    void aShortRightClickSendsSixVerticalWavesAndALongOneTheBladesArt() throws InterruptedException {
        MinecraftServer server = Host.server();
        Host.ground(server);
        ServerPlayer player = Host.player(server);
        Zombie near = Host.zombie(server, 10, 64, 0);
        hold(player, "frozen_sakura_scorch");
        List<EntityDrive> drives = Host.joining(EntityDrive.class);
        // R_DOWN followed at once by an empty set is a short press: after 12 ticks there are six
        // waves, all with roll 90, and the zombie 10 blocks away still reads 20.
        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
        server.tick(12);
        assertEquals(6, drives.size());
        assertFalse(drives.stream().anyMatch(d -> d.getRotationRoll() != 90F));
        assertEquals(20F, near.m_21223_());

        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        // No server tick runs during the 400 ms sleep, so the press is judged long by wall time;
        // the release alone takes the zombie from 20 to 10, before any tick.
        Thread.sleep(400);
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
        assertEquals(10F, near.m_21223_());
        server.tick(30);
        // The next 30 ticks add 30 waves to the six from the short press.
        assertEquals(6 + 30, drives.size());

        // another player's press in between does not shorten this player's long press
        Zombie fresh = Host.zombie(server, -10, 64, 0);
        ServerPlayer other = server.addPlayer("Alex", 0, 64, -5);
        MoveCommandMessage.handle(player, EnumSet.of(InputCommand.R_DOWN));
        Thread.sleep(400);
        MoveCommandMessage.handle(other, EnumSet.of(InputCommand.R_DOWN));
        MoveCommandMessage.handle(player, EnumSet.noneOf(InputCommand.class));
        assertEquals(10F, fresh.m_21223_());
    }
}
