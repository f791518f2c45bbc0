/*
 * Starts a client in the same JVM, bound to the host server, and checks what shows up on the
 * client. That covers tooltip lines, camera shake and fov zoom sent by server packets, local
 * flight abilities, which mod sounds stay active, and the vertices renderers emit. plain and frame
 * are the helpers that read the client. Client state can carry over between tests, which is why
 * the renderer test draws warm-up frames first.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valvovan.scorchfrost.entity.FriendlyNpcRegistry;
import com.valvovan.scorchfrost.entity.FrostTurtleEntity;
import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** What the mod does on the client of this JVM, read off the client. */
class ClientTest {

    /**
     * The regex "§." removes each section sign together with the one formatting character after
     * it.
     */
    private static String plain(Component c) { return c.getString().replaceAll("§.", ""); }

    /**
     * Renders one level frame into a vertex sink that discards everything. The returned view
     * carries the camera's yaw, pitch and fov.
     */
    private static GameRenderer.View frame(Minecraft mc) { return mc.getGameRenderer().renderLevel(0, new PoseStack(), t -> (x, y, z, r, g, b, a, u, v, o, l, nx, ny, nz) -> {}); }

    @Test
    void tooltipsRewriteTheFinalRedemptionSortEffectsByLevelAndAddLore() {
        MinecraftServer server = Host.server();
        Minecraft mc = Minecraft.start("Steve", server);
        // The final redemption's tooltip is compared line by line after formatting codes are
        // stripped.
        List<String> fr = Screen.getTooltipFromItem(mc, Host.blade("buqu_final_redemption")).stream().map(ClientTest::plain).toList();
        // The main hand's attack damage (the blade's base attack 4 and the player's 1) and speed become "+Infinity" lines.
        assertEquals(List.of("断风刃「不屈命定之冠」最终救赎", "愿戴荣光之旅", "", "所以，变强的代价是什么.", "", "如果是透支心爱之人的生命作为代价.", "",
                "你会选择使用祂吗.", "", "When in Main Hand:", "无法破坏", "+Infinity 风蚀伤害", "+Infinity 叠层速度"), fr);
        assertEquals(List.of("", "When in Main Hand:", " 7 Attack Damage", " 1.6 Attack Speed"), Screen.getTooltipFromItem(mc,
                new ItemStack(HoarfrostItems.JIUMU_JIAN.get())).stream().map(Component::getString).toList().subList(1, 5));
        List<Integer> levels = new ArrayList<>();
        // Collects the second argument of each special_effect tooltip line as a number. They must
        // read 10 to 200 in ascending order.
        for (Component c : Screen.getTooltipFromItem(mc, Host.blade("frozen_sakura_scorch")))
            if (c.getContents() instanceof TranslatableContents t && t.m_237508_().equals("slashblade.tooltip.special_effect"))
                levels.add(Integer.valueOf(((Component) t.m_237523_()[1]).getString()));
        assertEquals(List.of(10, 30, 50, 100, 150, 200), levels);
        List<Component> lore = Screen.getTooltipFromItem(mc, new ItemStack(HoarfrostItems.JINGUAN.get()));
        assertEquals(List.of("", "§7一项小小的桂冠"), lore.subList(1, 3).stream().map(Component::getString).toList());
        // The last tooltip line must be the lore's closing sentence, whatever the tooltip's
        // length.
        assertEquals("§7命运有时太过有情，却变为永下不止的暴雨。", lore.get(lore.size() - 1).getString());
    }

    @Test
    void aShakeSentByTheServerShakesTheCameraInTwoBursts() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Minecraft mc = Minecraft.start("Steve", server);
        // A shake of strength 2.5 for 20 is sent, then 25 frames are drawn.
        PayloadRegistration.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ShakeS2CPacket(2.5F, 20));
        int shaken = 0;
        for (int f = 0; f < 25; f++) {
            GameRenderer.View v = frame(mc);
            // The bursts cover frames 0–4 and 10–14. Between and after them yaw plus pitch is 0,
            // and both always stay within 2.5.
            boolean burst = f < 5 || f >= 10 && f < 15;
            assertTrue(Math.abs(v.yaw()) <= 2.5F && Math.abs(v.pitch()) <= 2.5F);
            if (!burst) assertEquals(0F, v.yaw() + v.pitch());
            else if (v.yaw() != 0) shaken++;
        }
        // 5 + 5 burst frames, each with nonzero yaw.
        assertEquals(10, shaken);
        // Sent to another player, it reaches that player's client, not this one.
        PayloadRegistration.CHANNEL.send(PacketDistributor.PLAYER.with(() -> server.addPlayer("Alex", 40, 64, 0)), new ShakeS2CPacket(2.5F, 20));
        assertEquals(0F, frame(mc).yaw());
    }

    @Test
    void flightPacketsAndTheFinalRedemptionLetTheLocalPlayerFly() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Minecraft mc = Minecraft.start("Steve", server);
        // These are the client player's abilities, read after each client tick.
        Abilities a = mc.f_91074_.m_150110_();
        // A friend on the server, allowed to fly but not flying, whom none of this player's flight touches.
        ServerPlayer friend = server.addPlayer("Alex", 40, 64, 0);
        friend.m_150110_().f_35936_ = true;
        // Allowed to fly: the server's abilities, which its client takes.
        player.m_150110_().f_35936_ = true;
        player.m_6885_();
        // The yu jian flight granted on the server (YuJianFlightClient), then revoked: grounded on both sides.
        player.giveExperienceLevels(90);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("mingdao_quexie"));
        // At level 90 with quexie in hand, one server tick and one client tick make the client fly
        // while the friend does not.
        server.tick(1);
        mc.tick();
        assertTrue(a.f_35935_);
        assertFalse(friend.m_150110_().f_35935_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        server.tick(1);
        // Flying is off on the client and the server, while the client's mayfly, set earlier,
        // stays on.
        assertEquals("false true false", a.f_35935_ + " " + a.f_35936_ + " " + player.m_150110_().f_35935_);
        // The distributed array's flight on, then off (FlightClientHandler): no longer flying, mayfly as before.
        Host.useSlashArt(server, player, "konghua_dingjie");
        mc.tick();
        assertEquals("true true", a.f_35935_ + " " + a.f_35936_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        server.tick(1);
        mc.tick();
        // Ending the art stops the flying it started and leaves mayfly as it was before.
        assertEquals("false true", a.f_35935_ + " " + a.f_35936_);
        // Holding the final redemption, then not (FinalRedemptionFlightHandler): held on both sides, as in
        // single-player, while the friend ticks on the server too.
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("buqu_final_redemption"));
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, Host.blade("buqu_final_redemption"));
        mc.tick();
        server.tick(1);
        // The friend's f_35936_, set by the test, must survive this player's final redemption
        // flight.
        assertEquals("true true true", a.f_35935_ + " " + a.f_35936_ + " " + friend.m_150110_().f_35936_);
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        mc.tick();
        // Emptying only the client's hand clears both flying and mayfly on the client within one
        // client tick.
        assertEquals("false false", a.f_35935_ + " " + a.f_35936_);
    }

    @Test
    void aFovZoomSentByTheServerNarrowsTheViewUntilTurnedOff() {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        Minecraft mc = Minecraft.start("Steve", server);
        FovZoomPacket.sendTo(player, 2F, true);
        // Zoom factor 2 halves the fov of 70 to 35, and turning it off restores 70.
        assertEquals(35.0, frame(mc).fov());
        FovZoomPacket.sendTo(player, 2F, false);
        assertEquals(70.0, frame(mc).fov());
    }

    @Test
    void newVoiceKanglanAndLucySoundsCutTheOldOnesAndHoldingBuquStopsLingyu() {
        MinecraftServer server = Host.server();
        Host.player(server);
        Minecraft mc = Minecraft.start("Steve", server);
        // Seven sounds play in this order. The repeated kanglan and lucy let the test check
        // whether a newer one cuts an older one.
        List<String> names = List.of("kanglan", "lucy", "lingyu", "lucy", "kanglan", "buqu_drop1", "buqu_pick1");
        for (String n : names)
            server.overworld().m_6263_(null, 0, 64, 0, ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("scorchfrost", n)),
                    SoundSource.PLAYERS, 1, 1);
        mc.tick();
        var engine = mc.getSoundManager().soundEngine;
        StringBuilder active = new StringBuilder();
        for (var s : engine.played) active.append(engine.isActive(s) ? 1 : 0);
        // Read by position: the first kanglan and lucy are cut by their repeats, buqu_drop1 is cut
        // by buqu_pick1, and the rest still play.
        assertEquals("0011101", active.toString());
        // A dragon's flap near a blistering sword is not heard.
        mc.f_91073_.m_7967_(new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, mc.f_91073_));
        server.overworld().m_6263_(null, 0, 64, 0, SoundEvent.m_262824_(new ResourceLocation("entity.ender_dragon.flap")), SoundSource.HOSTILE, 1, 1);
        mc.tick();
        // The flap near the client-side sword adds nothing to the played list.
        assertEquals(names.size(), engine.played.size());
        // The local player picks up buqu: its client stops lingyu.
        mc.f_91074_.m_150109_().m_36054_(Host.blade("buqu_mingding_zhiguan"));
        mc.tick();
        // Index 2 is lingyu, which must stop once buqu enters the local player's inventory.
        assertFalse(engine.isActive(engine.played.get(2)));
    }

    @Test
    void renderersDrawTheNpcsTurtleAndScaledSwordWithTheirTexturesAndTransforms() {
        MinecraftServer server = Host.server();
        Host.player(server);
        Minecraft mc = Minecraft.start("Steve", server);
        var level = mc.f_91073_;
        Entity hiyuki = FriendlyNpcRegistry.HIYUKI.create(level), turtle = FrostTurtleEntity.TYPE.create(level);
        BlisteringSwordsEntity sword = new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, level);
        sword.setRenderScale(2);
        hiyuki.m_6034_(0, 64, 3);
        turtle.m_6034_(3, 64, 0);
        sword.m_6034_(-3, 65, 0);
        mc.f_91074_.m_6034_(0, 64, 0);
        for (Entity e : List.of(hiyuki, turtle, sword)) level.m_7967_(e);
        Map<String, List<float[]>> byTexture = new HashMap<>();
        // Frames drawn first let a camera shake left by an earlier test run out.
        for (int i = 0; i < 20; i++) mc.getGameRenderer().renderLevel(0, new PoseStack(), t -> (x, y, z, r, g, b, a, u, v, o, l, nx, ny, nz) -> {});
        // Records x, y, z and alpha of each vertex, keyed by its texture.
        mc.getGameRenderer().renderLevel(0, new PoseStack(), t -> (x, y, z, r, g, b, a, u, v, o, l, nx, ny, nz) ->
                byTexture.computeIfAbsent(t.texture().toString(), k -> new ArrayList<>()).add(new float[] {x, y, z, a}));
        // The turtle renderer must emit 192 vertices with its texture.
        assertEquals(192, byTexture.get("scorchfrost:textures/entity/frost_turtle.png").size());
        // The seated npc's model sits 0.65 lower: its hat's top (head tilted by -0.096) is 1.407 above its feet.
        double top = -9;
        // Adding the eye height turns the camera-relative y into a height above the player's feet.
        for (float[] p : byTexture.get("scorchfrost:textures/entity/hiyuki.png")) top = Math.max(top, p[1] + mc.f_91074_.getEyeHeight());
        assertEquals(1.407, top, 0.001);
        // The blistering sword's 100-unit model at 0.015 times its render scale 2.
        List<float[]> ss = byTexture.get("slashblade:model/util/ss.png");
        assertEquals(1F, ss.get(0)[3]);
        // The distance between the first and third vertices is 100 × 0.015 × 2 = 3.
        assertEquals(3.0, Math.hypot(Math.hypot(ss.get(0)[0] - ss.get(2)[0], ss.get(0)[1] - ss.get(2)[1]), ss.get(0)[2] - ss.get(2)[2]), 0.001);
    }
}
