/*
 * Puts the Hoarfrost items into a player's inventory on a fresh server and checks three things in
 * order. The carried sword scales the player's hit, the carried items together grant six effects
 * after 41 ticks and the jiqian leaves the player at 1 after 100 damage, and a description item's
 * tooltip lists its lore lines.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** The Hoarfrost items carried, held and shown. */
class HoarfrostItemsTest {

    @Test
    void jiumuJianHitsCarriedItemsBuffJiqianSavesAndDescItemsShowTheirLore() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Zombie zombie = Host.zombie(server, 1, 64, 0);
        zombie.m_21557_(true);
        var inv = player.m_150109_();
        inv.f_35974_.set(0, new ItemStack(HoarfrostItems.JIUMU_JIAN.get()));
        player.m_5706_(zombie);
        // 7 times (1 minus 0.4/25) is 7 times 0.984, about 6.888, so the zombie ends near 13.112,
        // within 1e-4.
        assertEquals(20F - 7F * (1F - 0.4F / 25F), zombie.m_21223_(), 1e-4);

        // The sword worn by use, the jiqian held once (a held stack gets a tag): carried, they still count.
        inv.m_8020_(0).m_41784_().putInt("Damage", 5);
        inv.f_35974_.set(1, new ItemStack(HoarfrostItems.JIQIAN.get()));
        inv.selected = 1;
        server.tickServer();
        // Once that tick has run, slot 0 is selected again and m_7407_ takes one jiqian out of
        // slot 1 and places it in f_35976_ slot 0.
        inv.selected = 0;
        inv.f_35976_.set(0, inv.m_7407_(1, 1));
        for (var item : List.of(HoarfrostItems.DIAOOU_TAOFU, HoarfrostItems.SHOUZHI_OU, HoarfrostItems.JINGUAN, HoarfrostItems.ZHIYI))
            inv.m_36054_(new ItemStack(item.get()));
        server.tick(41);
        MobEffect[] buffs = {MobEffects.f_19598_, MobEffects.f_19600_, MobEffects.f_19606_, MobEffects.f_19607_, MobEffects.f_19605_, MobEffects.f_19596_};
        int[] amplifiers = {2, 0, 2, 0, 0, 2};
        // The effect's name is the failure message, so a wrong amplifier shows which buff it
        // belongs to.
        for (int i = 0; i < buffs.length; i++) assertEquals(amplifiers[i], player.m_21124_(buffs[i]).m_19564_(), buffs[i].toString());

        player.m_6469_(player.m_269291_().m_269264_(), 100F);
        // After 100 damage the player is at 1, the stack from m_21206_ is empty, and
        // SELFISH_BLESSING lasts 200.
        assertEquals(1F, player.m_21223_());
        assertTrue(player.m_21206_().m_41619_());
        assertEquals(200, player.m_21124_(HoarfrostEffects.SELFISH_BLESSING.get()).getDuration());

        List<String> lore = new ItemStack(HoarfrostExtraItems.MUGUANG.get()).getTooltipLines(player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        // Five lines with the second one blank; only the beginnings of the third and fifth lines
        // are compared.
        assertEquals(5, lore.size());
        assertEquals("", lore.get(1));
        assertTrue(lore.get(2).startsWith("§7“头发总是垂下来的话"));
        assertTrue(lore.get(4).startsWith("§7如今"));
    }
}
