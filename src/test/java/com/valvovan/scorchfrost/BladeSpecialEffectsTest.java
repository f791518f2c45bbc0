/*
 * Checks the special effects that held or carried blades produce: arrow dodges, slashes that mark
 * and heal, death saves, advancements, summoned swords, flight and buffs that scale with health.
 * Each test gets a fresh server from floored() and a player and blade from Host. It then attacks,
 * deals damage or moves hotbar slots, advances the server a set number of ticks, and reads health,
 * effects, entities, sounds and chat back off the host. Many assertions hold only at an exact tick
 * count. For example, health is still 5 after 60 ticks and reaches 20 one tick later.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.entity.EntityStormSwords;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Special effects of held blades, answering the events and ticks the host fires. */
class BladeSpecialEffectsTest {

    /** A fresh server whose level has a stone floor under y 64 around the origin. */
    private static MinecraftServer floored() {
        MinecraftServer server = Host.server();
        Host.floor(server, 12);
        return server;
    }

    /**
     * Spawns a zombie at (x, 64, z), on the floor, with m_21557_(true) applied. Every zombie
     * target in this class is made this way, so only the blades act on it.
     */
    private static Zombie still(MinecraftServer server, double x, double z) {
        Zombie zombie = Host.zombie(server, x, 64, z);
        zombie.m_21557_(true);
        return zombie;
    }

    /**
     * The arrow has no owner. The dodge tests fire it from (4, 64.8, 0) at -2 on x per tick, so
     * three ticks carry it past x 0.
     */
    private static Arrow shoot(Level level, double x, double y, double z, Vec3 motion) {
        Arrow arrow = EntityType.ARROW.create(level);
        arrow.m_6034_(x, y, z);
        arrow.m_20256_(motion);
        level.m_7967_(arrow);
        return arrow;
    }

    /**
     * Compares sounds by identity against the level's recorded sound list. It only tells whether
     * the sound was played at some point, not when or how often.
     */
    private static boolean played(Level level, net.minecraft.sounds.SoundEvent sound) {
        return level.sounds.stream().anyMatch(s -> s.sound() == sound);
    }

    @Test
    void opticalIllusionDodgesAnArrowByATeleport() {
        MinecraftServer server = floored();
        ServerPlayer player = Host.player(server);
        ItemStack blade = Host.blade("caizhu");
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> s.addSpecialEffect(new ResourceLocation("scorchfrost", "optical_illusion")));
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        Arrow arrow = shoot(server.overworld(), 4, 64.8, 0, new Vec3(-2, 0, 0));
        server.tick(3);
        // Full health together with the arrow still existing means the player dodged the arrow
        // rather than absorbing the hit.
        assertEquals(20F, player.m_21223_());
        assertFalse(arrow.m_213877_());
        // This is the distance from the vertical axis through the origin. The dodge must move the
        // player 2 to 3 blocks sideways.
        double moved = player.m_20182_().horizontalDistance();
        assertTrue(moved >= 2 && moved <= 3, "teleported " + moved);
        assertTrue(player.m_21023_(MobEffects.f_19609_));
        assertTrue(played(server.overworld(), SoundEvents.f_11852_));
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("已自动规避")));
    }

    @Test
    void xueshiBladeSlashesMarksHealsLetsArrowsPassAndSavesFromALethalHit() {
        MinecraftServer server = floored();
        ServerPlayer player = Host.player(server);
        player.giveExperienceLevels(50);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("xueshimengyue"));
        player.m_21153_(5F);
        // The heal does not land during the first 60 ticks: health is still 5 after them. One more
        // tick brings it to the full 20.
        server.tick(60);
        assertEquals(5F, player.m_21223_());
        server.tickServer();
        assertEquals(20F, player.m_21223_());

        Zombie target = still(server, 0, 1.5);
        // A single doSlash with this blade must create three slash effects and three drives. The
        // zombie 1.5 blocks ahead carries FENGSHI one tick later, with m_19564_ reading 2.
        AttackManager.doSlash(player, 0F, Vec3.f_82478_, false, false, 1.0);
        assertEquals(3, Host.all(server, EntitySlashEffect.class).size());
        assertEquals(3, Host.all(server, EntityDrive.class).size());
        server.tickServer();
        assertEquals(2, target.m_21124_(HoarfrostEffects.FENGSHI.get()).m_19564_());

        Arrow arrow = shoot(server.overworld(), 4, 64.8, 0, new Vec3(-2, 0, 0));
        server.tick(3);
        assertEquals(20F, player.m_21223_());
        assertFalse(arrow.m_213877_());

        // A 100-point hit from m_269264_ is survived at 1 health. It zeroes f_36078_, gives
        // SELFISH_BLESSING with m_19564_ 9 and sends a chat line naming the save.
        player.m_6469_(player.m_269291_().m_269264_(), 100F);
        assertEquals(1F, player.m_21223_());
        assertEquals(0, player.f_36078_);
        assertEquals(9, player.m_21124_(HoarfrostEffects.SELFISH_BLESSING.get()).m_19564_());
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("肉身重塑")));
        Zombie attacker = still(server, 1, 0);
        // invulnerableTime is cleared so the immunity window left by the previous hit does not
        // swallow the zombie's attack. The attack must then hurt neither the zombie (still at 20)
        // nor the player over two ticks.
        player.invulnerableTime = 0;
        attacker.doHurtTarget(player);
        assertEquals(20F, attacker.m_21223_());
        server.tick(2);
        assertEquals(20F, player.m_21223_());
    }

    @Test
    void xueshiBladeIsKeptThroughDeathAndTheFourBladesGrantTheirAdvancements() {
        MinecraftServer server = floored();
        ServerPlayer player = Host.player(server);
        String[] blades = {"xueshimengyue", "caizhu", "mingdao_quexie", "juntianzhengyin"};
        for (String b : blades) player.m_150109_().m_36054_(Host.blade(b));
        // Carrying the four blades for 20 ticks must complete four advancements, checked in the
        // order of the list below.
        server.tick(20);
        for (String adv : new String[]{"xueshi_yongbanyanqi", "xueshi_yizhan", "xueshi_wanjian", "xueshi_longlin"})
            assertTrue(player.m_8960_().isDone(server.m_129889_().m_136041_(new ResourceLocation("scorchfrost", adv))), adv);

        player.m_150109_().m_36054_(Host.blade("xueshimengyue"));
        player.m_6469_(player.m_269291_().m_269264_(), 100F);
        assertEquals(1, Host.all(server, ItemEntity.class).stream() // the second copy drops
                .filter(e -> e.m_32055_().getCapability(ItemSlashBlade.BLADESTATE).map(st -> st.getTranslationKey().contains("xueshi")).orElse(false)).count());
        // The respawned player's non-empty stacks come down to one xueshimengyue. The other three
        // blades and the second copy are not carried over.
        ServerPlayer respawned = server.m_6846_().m_11236_(player, false);
        List<String> kept = respawned.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_())
                .map(s -> s.getCapability(ItemSlashBlade.BLADESTATE).map(st -> st.getTranslationKey()).orElse("")).toList();
        assertEquals(List.of("item.scorchfrost.xueshimengyue"), kept);
    }

    @Test
    void quexieSwordsFlightGuardAndYishang() {
        MinecraftServer server = floored();
        ServerPlayer player = Host.player(server);
        player.giveExperienceLevels(120);
        Abilities abilities = player.m_150110_();
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("mingdao_quexie"));
        // near stands 2 blocks east, ahead 10 blocks south on z, and aside 10 blocks west. Only
        // near is in reach of the slash.
        Zombie near = still(server, 2, 0), ahead = still(server, 0, 10), aside = still(server, -10, 0);
        server.tickServer();
        AttackManager.doSlash(player, 0F, Vec3.f_82478_, false, false, 1.0);
        // The slash sets near's motion to exactly 1.6 on x and 0.6 on y. The tolerance is only for
        // floating point.
        assertEquals(1.6, near.m_20184_().x, 1e-9);
        assertEquals(0.6, near.m_20184_().y, 1e-9);
        assertTrue(abilities.f_35936_);
        // The loop waits up to 10 ticks for storm swords to appear. Six of them must then ride the
        // zombie ahead, and a blistering sword must ride the player.
        for (int i = 0; i < 10 && Host.all(server, EntityStormSwords.class).isEmpty(); i++) server.tickServer();
        assertEquals(6, Host.all(server, EntityStormSwords.class).stream().filter(s -> s.m_20202_() == ahead).count());
        assertTrue(played(server.overworld(), SoundEvents.f_11757_));
        assertTrue(player.m_20197_().stream().anyMatch(e -> e instanceof BlisteringSwordsEntity));

        server.tick(50);
        // After 50 more ticks, the zombie 10 blocks aside, which the slash never reached, carries
        // YISHANG.
        assertTrue(aside.m_21023_(HoarfrostEffects.YISHANG.get()));
        // Selecting hotbar slot 1 takes the blade out of hand. One tick later f_35936_ is off and
        // the player carries no passengers.
        player.m_150109_().selected = 1;
        server.tickServer();
        assertFalse(abilities.f_35936_);
        assertTrue(player.m_20197_().isEmpty());
        // Back on the blade, then logged out: the flight is given back before the player is saved, and its sword goes.
        player.m_150109_().selected = 0;
        server.tickServer();
        assertTrue(abilities.f_35936_);
        Entity sword = player.m_20197_().get(0);
        // m_11286_ removes the player from the player list, the logout that the comment above
        // describes.
        server.m_6846_().m_11286_(player);
        assertFalse(abilities.f_35936_ || abilities.f_35935_);
        assertTrue(sword.m_213877_());
    }

    @Test
    void summonedSwordsStrikeLightningAndWuniAndGaosiHitsSetHealth() {
        MinecraftServer server = floored();
        ServerPlayer player = Host.player(server);
        Zombie struck = still(server, 0, 6);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("frozen_sakura_scorch"));
        BlisteringSwordsEntity sword = new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, server.overworld());
        sword.m_146884_(player.m_20182_().m_82520_(0, 1, 0));
        // The sword is given an owner and a locked target but rides nothing. Its first tick
        // therefore fires it at once towards the zombie 6 blocks south.
        sword.m_5602_(player);
        sword.setLockedEntity(struck);
        server.overworld().m_7967_(sword);
        // The loop waits up to 10 ticks for the first lightning bolt, which must land at the
        // struck zombie's x.
        for (int i = 0; i < 10 && Host.all(server, LightningBolt.class).isEmpty(); i++) server.tickServer();
        LightningBolt bolt = Host.all(server, LightningBolt.class).get(0);
        assertEquals(struck.m_20182_().x, bolt.m_20182_().x, 1e-9);

        // Both zombies stand on negative z, one at 3 blocks and one at 5. m_146922_(180F) turns
        // the player before the wuni slash.
        Zombie wounded = still(server, 0, -3), whole = still(server, 0, -5);
        wounded.m_21153_(5F);
        player.m_146922_(180F);
        player.giveExperienceLevels(10);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("zhanfeng_wuni"));
        Drive.doSlash(player, 0F, 10, Vec3.f_82478_, false, 0.01, 1.0F);
        server.tick(5);
        // An unhurt zombie ends at 20 × 0.97 = 19.4, within 0.5.
        assertEquals(20F * 0.97F, whole.m_21223_(), 0.5F);
        assertEquals(5F, wounded.m_21223_(), 0.5F); // cut to 97%, never raised to it

        Zombie executed = still(server, 3, 0);
        player.m_146922_(-90F);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("duanfeng_gaosi"));
        // With m_146922_(-90F) and the gaosi blade, a slash at scale 1.0 must leave the zombie 3
        // blocks east dead within 5 ticks.
        Drive.doSlash(player, 0F, 10, Vec3.f_82478_, false, 1.0, 1.0F);
        server.tick(5);
        assertFalse(executed.m_6084_());
    }

    @Test
    void crownBuffsByHealthAndStacksFengshiAndShuangjianOnHits() {
        MinecraftServer server = floored();
        ServerPlayer player = Host.player(server);
        player.m_21008_(InteractionHand.MAIN_HAND, Host.blade("buqu_mingding_zhiguan"));
        // Ten points of absorption lead, after one tick, to two effects whose m_19564_ reads 24.
        player.setAbsorptionAmount(10F);
        server.tickServer();
        assertEquals(24, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(24, player.m_21124_(MobEffects.f_19605_).m_19564_());

        Zombie zombie = still(server, 0, 2);
        // Two 1-point hits from the player, with invulnerableTime zeroed before each so the second
        // one counts, leave FENGSHI and SHUANGJIAN each with m_19564_ at 1.
        for (int i = 0; i < 2; i++) {
            zombie.invulnerableTime = 0;
            zombie.m_6469_(player.m_269291_().m_269075_(player), 1F);
        }
        assertNotNull(zombie.m_21124_(HoarfrostEffects.FENGSHI.get()));
        assertEquals(1, zombie.m_21124_(HoarfrostEffects.FENGSHI.get()).m_19564_());
        assertEquals(1, zombie.m_21124_(HoarfrostEffects.SHUANGJIAN.get()).m_19564_());
    }
}
