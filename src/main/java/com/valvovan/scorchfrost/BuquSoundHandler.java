/*
 * Reacts on the server to Forge events for SlashBlade items whose blade state has a translation
 * key containing buqu_mingding_zhiguan. Crafting, first main-hand hold, tossing, picking up and
 * taking off in flight each play a sound through playServer, which stores one global timestamp and
 * duration that later sounds check. A death that is neither generic_kill nor out_of_world, taken
 * while such a blade is in the first 41 inventory slots, is cancelled. The blade is then dropped
 * and a FieldData is registered in ACTIVE_FIELDS under the player's UUID. onServerTick walks
 * ACTIVE_FIELDS every tick to place blocks, push, buff, debuff and strike around the field centre,
 * and it ends each field on timeout, owner loss or pickup, restoring the blocks recorded in
 * LICHEN_OWNED. Periodic work is timed by 50 ms buckets of wall-clock milliseconds, not by a tick
 * counter.
 */
package com.valvovan.scorchfrost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side handler for one blade, identified by its translation key. It plays voice lines and
 * sounds, and it runs a temporary field where its owner died. All counters and timestamps are
 * static and, but for the death-save window, shared by every player on the server.
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class BuquSoundHandler {

    private static final ResourceLocation BUQU_SA = new ResourceLocation("scorchfrost", "kanglan");

    /**
     * Sound ids for tossing the blade. onItemToss reads this array and DUR_DROPS with the same
     * index, so both must keep the same length and order or the duration lookup throws.
     */
    private static final ResourceLocation[] DROPS = {
            new ResourceLocation("scorchfrost", "buqu_drop1"), new ResourceLocation("scorchfrost", "buqu_drop2"),
            new ResourceLocation("scorchfrost", "buqu_drop3"), new ResourceLocation("scorchfrost", "buqu_drop4"),
            new ResourceLocation("scorchfrost", "buqu_drop5"), new ResourceLocation("scorchfrost", "buqu_drop6"),
            new ResourceLocation("scorchfrost", "buqu_drop7")
    };
    /**
     * Sound ids for picking the blade up, used by onPickup and playPickupVoice. They pair index by
     * index with DUR_PICKS, so the two arrays must stay aligned.
     */
    private static final ResourceLocation[] PICKS = {
            new ResourceLocation("scorchfrost", "buqu_pick1"), new ResourceLocation("scorchfrost", "buqu_pick2"),
            new ResourceLocation("scorchfrost", "buqu_pick3"), new ResourceLocation("scorchfrost", "buqu_pick4"),
            new ResourceLocation("scorchfrost", "buqu_pick5"), new ResourceLocation("scorchfrost", "buqu_pick6"),
            new ResourceLocation("scorchfrost", "buqu_pick7")
    };
    /**
     * UUIDs of players whose previous end-of-tick check found them flying with the blade and its
     * effect active. Comparing against this set detects the moment flight begins, so the fly sound
     * plays once per takeoff instead of on every tick spent flying.
     */
    private static final Set<UUID> WAS_FLYING = ConcurrentHashMap.newKeySet();
    /**
     * Rotating cursors are static and shared by every player, so sequences interleave across
     * players: if one player's toss uses index 0, the next toss by anyone uses index 1.
     */
    private static int nextDrop = 0;
    private static int nextPick = 0;

    /**
     * Chat lines sent after a successful death save, one per save, in order through nextLine and
     * then wrapping back to the first.
     */
    private static final String[] LINES = {
            "§7卡提希娅：义人，预言里写满了荣光，却唯独没写该如何以这具残破的灵魂，去换你一个没有我的明天......",
            "§7芙露德莉斯：愿为你战死至最后一刻",
            "§7卡提希娅：义人，这次换我来守护你......",
            "§7芙露德莉斯：虚伪的神明早已陨落"
    };
    private static int nextLine = 0;

    /**
     * Chat lines sent when a field ends because the blade was taken. onFieldPickup and the pickup
     * branch of onServerTick both advance the shared nextPickupLine.
     */
    private static final String[] PICKUP_LINES = {
            "§7卡提希娅：只属于你一人的剑",
            "§7卡提希娅：那就一起并肩作战喽",
            "§7卡提希娅：义人，你不会有事的",
            "§7卡提希娅：就像当年对战鸣式那样!"
    };
    private static int nextPickupLine = 0;

    /**
     * Amplifiers count from zero, so 24 gives level 25. A duration of 400 ticks is 20 seconds at
     * 20 ticks per second.
     */
    private static final int QIYUAN_AMP = 24;
    private static final int QIYUAN_DURATION = 400;
    /**
     * Each id is looked up in the Forge effect registry on every call. An id the registry does not
     * know is skipped, not treated as an error.
     */
    private static final String[] QIYUAN_EFFECTS = { "minecraft:strength", "minecraft:resistance",
            "minecraft:regeneration", "minecraft:speed", "minecraft:health_boost", "minecraft:haste",
            "minecraft:fire_resistance", "minecraft:water_breathing", "minecraft:absorption", "minecraft:saturation",
            "minecraft:luck", "minecraft:dolphins_grace", "minecraft:hero_of_the_village" };

    /**
     * Applies every effect in QIYUAN_EFFECTS for 400 ticks at amplifier 24, with the ambient and
     * visible flags false and the icon flag true. Any exception is logged, and the caller
     * continues.
     */
    private static void applyQiyuanBuffs(ServerPlayer p) {
        try {
            if (p == null || !p.m_6084_())
                return;
            for (String id : QIYUAN_EFFECTS) {
                MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
                if (eff != null)
                    p.m_7292_(new MobEffectInstance(eff, QIYUAN_DURATION, QIYUAN_AMP, false, false, true));
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] applyQiyuanBuffs failed", t);
        }
    }

    /**
     * Removes each QIYUAN_EFFECTS entry by effect. Unlike the apply method, it has no check beyond
     * null, so it also runs on a player who fails that check.
     */
    private static void removeQiyuanBuffs(ServerPlayer p) {
        try {
            if (p == null)
                return;
            for (String id : QIYUAN_EFFECTS) {
                MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
                if (eff != null)
                    p.m_21124_(eff);
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] removeQiyuanBuffs failed", t);
        }
    }

    /**
     * Grants water breathing and fire resistance for 200 ticks (10 s) at level one. onServerTick
     * calls this about once a second for every carrier of the blade, so the effects are renewed
     * long before they run out.
     */
    private static void applyAquaticBuffs(ServerPlayer p) {
        try {
            if (p == null || !p.m_6084_())
                return;
            MobEffect waterBreathing = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("minecraft", "water_breathing"));
            MobEffect fireResistance = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("minecraft", "fire_resistance"));
            if (waterBreathing != null)
                p.m_7292_(new MobEffectInstance(waterBreathing, 200, 0, false, false, true));
            if (fireResistance != null)
                p.m_7292_(new MobEffectInstance(fireResistance, 200, 0, false, false, true));
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] applyAquaticBuffs failed", t);
        }
    }

    /**
     * Tests the stack returned by m_21205_ with isBuquBlade. Any exception counts as not holding
     * the blade.
     */
    private static boolean holdingBuqu(ServerPlayer p) {
        try {
            ItemStack s = p.m_21205_();
            return s != null && isBuquBlade(s);
        } catch (Throwable t) {
            return false;
        }
    }

    private BuquSoundHandler() {
    }

    /**
     * Plays the meet sound when the crafted result is the blade, unless a Kanglan release is
     * running for that player. It does not set the buqu_meet_played tag, so the tick handler can
     * still play the sound once the stack is held.
     */
    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {

        Player player = event.getEntity();
        // The same guard opens every event handler here: the handler stops when the player or
        // level is null or when the level flag f_46443_ is set.
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_)
            return;
        if (isKanglanReleasing(player))
            return;
        if (isBuquBlade(event.getCrafting()))
            playServer(player, BuquSoundRegistry.BUQU_MEET.get(), DUR_MEET);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each check sees the player's state after that tick has
        // been processed.
        if (event.phase != TickEvent.Phase.END)
            return;
        Player player = event.player;
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_)
            return;
        ItemStack main = player.m_21120_(InteractionHand.MAIN_HAND);

        boolean releasing = isKanglanReleasing(player);
        // The tag is written only when the sound actually plays. During a Kanglan release the meet
        // sound is therefore postponed to a later tick, not skipped for good.
        if (isBuquBlade(main) && !hasMeetPlayed(main) && !releasing) {
            playServer(player, BuquSoundRegistry.BUQU_MEET.get(), DUR_MEET);
            markMeetPlayed(main);
        }
        if (isBuquBlade(main) && hasEffectiveWuniZiyou(player)) {
            boolean flying = isFlying(player);
            UUID id = player.m_20148_();
            boolean wasFlying = WAS_FLYING.contains(id);
            // The fly sound needs both a takeoff edge and the end of the last playServer sound.
            // Example: a meet sound played at t=0 lasts 11680 ms; a takeoff at t=5000 gives 5000 <
            // 11680, so nothing plays. The id is still added below, so that flight stays silent.
            if (flying && !wasFlying) {
                long now = System.currentTimeMillis();
                if (!releasing && now - lastSoundAt >= lastSoundDur)
                    playServer(player, BuquSoundRegistry.BUQU_FLY.get(), DUR_FLY);
            }
            // The edge state is updated whether or not the sound played, so a suppressed takeoff
            // does not replay on the next tick.
            if (flying)
                WAS_FLYING.add(id);
            else
                WAS_FLYING.remove(id);
        } else {
            // Clearing the flag when the blade or its effect is missing means the next takeoff
            // with both present counts as a fresh edge.
            WAS_FLYING.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_)
            return;
        // Every tossed item is logged before the blade filter is applied. A failure while building
        // the log text is swallowed so it cannot block the sound.
        ItemStack stack = event.getEntity().m_32055_();
        try {
            String id = stack.m_41720_() == null ? "null" : stack.m_41720_().toString();
            ScorchFrostMod.LOGGER.info(
                    "[ScorchFrost] onItemToss item=" + id + " isBlade=" + isSlashBlade(stack) + " isBuqu="
                            + isBuquBlade(stack));
        } catch (Throwable t) {
        }
        if (isKanglanReleasing(player))
            return;
        if (!isBuquBlade(stack))
            return;
        // The index is read before the cursor advances. Example: nextDrop 6 plays index 6, then (6
        // + 1) % 7 wraps the cursor to 0.
        int idx = nextDrop;
        nextDrop = (nextDrop + 1) % DROPS.length;
        playServer(player, soundOf(DROPS[idx]), DUR_DROPS[idx]);
    }

    /**
     * Turns a qualifying player death into a blade drop and a field. The whole body is wrapped so
     * that any exception is logged and the death goes ahead unchanged.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        try {
            if (!(event.getEntity() instanceof ServerPlayer))
                return;
            ServerPlayer sp = (ServerPlayer) event.getEntity();
            if (sp.m_9236_() == null || sp.m_9236_().f_46443_)
                return;
            DamageSource ds = event.getSource();
            try {
                // Log-only description of the damage source; failures here are ignored so the save
                // logic still runs.
                String msgId = ds == null ? "null"
                        : (ds.m_269150_() == null ? "?" : String.valueOf(ds.m_269150_()));
                ScorchFrostMod.LOGGER.info("[ScorchFrost] onLivingDeath player=" + sp.m_20148_() + " src=" + msgId
                        + " hp=" + sp.m_21223_());
            } catch (Throwable ignore) {
            }
            // Deaths with the generic_kill or out_of_world damage type are never intercepted, even
            // inside a protection window, because these checks come first.
            if (ds != null && isGenericKill(ds))
                return;
            if (ds != null && isVoidKill(ds))
                return;
            long now = System.currentTimeMillis();

            // Still inside the protection window of a previous save: cancel death without dropping again.
            if (now < DIE_PROTECT_UNTIL.getOrDefault(sp.m_20148_(), 0L)) {
                event.setCanceled(true);
                sp.m_21153_(20.0F);
                sp.m_213846_(Component.m_237113_("\u00a77\u5361\u63d0\u5e0c\u5a05\u4e3a\u4f60\u6321\u4e0b\u4e86\u81f4\u547d\u4e00\u51fb\uff0c\u5e76\u5c06\u4f60\u63a8\u5f00\u4e86"));
                return;
            }
            // The blade has to be somewhere in the inventory, not just in hand. A player who
            // carries none dies normally.
            ItemStack buqu = findBuquInInventory(sp);
            if (buqu == null || buqu.m_41619_()) {
                ScorchFrostMod.LOGGER.info("[ScorchFrost] onLivingDeath no buqu blade in inventory, die normally");
                return;
            }

            // Cancelling the event and setting health to 20 keeps the player alive. The 5000 ms
            // window equals DIE_PROTECT_MS, and any further death of this player inside it is
            // cancelled without a second drop.
            event.setCanceled(true);
            sp.m_21153_(20.0F);
            DIE_PROTECT_UNTIL.put(sp.m_20148_(), now + DIE_PROTECT_MS);
            sp.m_213846_(Component.m_237113_("\u00a77\u5361\u63d0\u5e0c\u5a05\u4e3a\u4f60\u6321\u4e0b\u4e86\u81f4\u547d\u4e00\u51fb\uff0c\u5e76\u5c06\u4f60\u63a8\u5f00\u4e86"));
            try {
                // The next chat line in LINES goes out after the fixed message, and a failure here
                // does not stop the drop.
                String line = LINES[nextLine];
                nextLine = (nextLine + 1) % LINES.length;
                sp.m_213846_(Component.m_237113_(line));
            } catch (Throwable ignore) {
            }
            // The blade is moved out of its slot and spawned as a protected item entity. A null
            // result leaves the field running but without a blade to track.
            ItemEntity dropped = forceDropBuqu(sp, buqu);
            ScorchFrostMod.LOGGER
                    .info("[ScorchFrost] onLivingDeath protected, dropped=" + (dropped == null ? "null" : "ok"));
            // The field centre is the death position, with Y lowered to the first solid block
            // found below by findGroundY.
            double cx = sp.m_20185_(), cy = sp.m_20186_(), cz = sp.m_20189_();
            double gy = findGroundY(sp, cx, cy, cz);
            // put replaces any earlier field of the same player. Only one field per UUID is ever
            // ticked.
            ACTIVE_FIELDS.put(sp.m_20148_(), new FieldData(cx, gy, cz, now, sp.m_9236_()));
            startFieldWeather(sp);
            ScorchFrostMod.LOGGER
                    .info("[ScorchFrost] field active for player=" + sp.m_20148_() + " center="
                            + String.format("%.1f,%.1f,%.1f", cx, gy, cz) + " dropped="
                            + (dropped == null ? "null" : "ok"));
            if (dropped != null)
                try {
                    // Moves the dropped blade onto the field centre, 0.5 above the ground, and
                    // zeroes its motion. This overrides the two-blocks-ahead spawn point used in
                    // forceDropBuqu, so the blade ends up in the 4-block search around the centre
                    // that onServerTick performs first.
                    dropped.m_6034_(cx, gy + 0.5, cz);
                    dropped.m_20256_(new Vec3(0.0D, 0.0D, 0.0D));
                } catch (Throwable ignore) {
                }

            if (dropped != null) {
                // Both maps hold weak keys, so an entry disappears once its ItemEntity is no
                // longer referenced elsewhere.
                DROPPED_BLADES.put(dropped, sp);
                DROPPED_TIMES.put(dropped, now);
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] onLivingDeath failed", t);
        }
    }

    /**
     * Builds a damage-type registry key for minecraft:generic_kill and tests the source against
     * it. Any exception counts as no match, so the save logic continues.
     */
    private static boolean isGenericKill(DamageSource ds) {
        try {
            return ds.m_276093_(ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("minecraft", "generic_kill")));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same test for minecraft:out_of_world. On an exception it likewise returns false.
     */
    private static boolean isVoidKill(DamageSource ds) {
        try {
            return ds.m_276093_(ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("minecraft", "out_of_world")));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Scans slots 0 to 40 and returns the stored stack object itself. forceDropBuqu relies on
     * getting that exact reference. If nothing matches or the scan throws, the fallback
     * ItemStack.f_41583_ is returned.
     */
    private static ItemStack findBuquInInventory(ServerPlayer sp) {
        try {
            Inventory inv = sp.m_150109_();
            for (int i = 0; i < 41; i++) {
                ItemStack s = inv.m_8020_(i);
                if (isBuquBlade(s))
                    return s;
            }
        } catch (Throwable t) {
        }
        return ItemStack.f_41583_;
    }

    /**
     * Locates the slot by reference equality (==), so the argument must be the very object from
     * findBuquInInventory. A copy would leave slot at -1 and return null with nothing dropped.
     */
    private static ItemEntity forceDropBuqu(ServerPlayer sp, ItemStack buqu) {
        try {
            ServerLevel level = sp.m_284548_();
            if (level == null)
                return null;
            Inventory inv = sp.m_150109_();
            int slot = -1;
            for (int i = 0; i < 41; i++) {
                ItemStack s = inv.m_8020_(i);
                if (s == buqu) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0)
                return null;
            // Asks the inventory for the slot's whole count. Nothing is spawned unless the
            // returned stack is non-null and passes the check that follows.
            ItemStack drop = inv.m_7407_(slot, buqu.m_41613_());
            if (drop != null && !drop.m_41619_()) {

                // Spawn the blade two blocks ahead of the player's horizontal look direction.
                Vec3 look = sp.m_20154_();
                // Uses only the horizontal part of the look vector. Example: look (0.6, -0.8, 0)
                // gives len 0.6, so dx is x + 0.6 / 0.6 × 2 = x + 2. Looking straight down makes
                // len about 0; resetting it to 1 avoids dividing by nearly zero, and the offset
                // stays tiny.
                double len = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
                if (len < 0.001D)
                    len = 1.0D;
                double dx = sp.m_20185_() + look.f_82479_ / len * 2.0D;
                double dz = sp.m_20189_() + look.f_82481_ / len * 2.0D;
                ItemEntity entity = new ItemEntity(level, dx, sp.m_20186_() + 1.0D, dz, drop);
                try {
                    // Calls m_32010_ reflectively with 200. If the method cannot be found or
                    // invoked, the exception is swallowed and the entity spawns without that call.
                    ItemEntity.class.getMethod("m_32010_", new Class[] { int.class }).invoke(entity, new Object[] { Integer.valueOf(200) });
                } catch (Throwable ignore) {
                }

                // The invulnerable flag is set before the entity is added to the level, so it
                // holds from the first tick.
                setInvulnerable(entity);
                level.m_7967_(entity);
                return entity;
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] forceDropBuqu failed", t);
        }
        return null;
    }

    /**
     * Sends a sound bound to the player entity straight to that player's connection, so only that
     * player receives it. Stopping first keeps two copies from overlapping. MUSIC_PLAYED then
     * tells onServerTick not to send it again on every tick.
     */
    public static void playLingyuMusic(ServerPlayer sp) {
        try {
            SoundEvent sound = BuquSoundRegistry.LINGYU.get();
            if (sound == null)
                return;

            stopLingyuMusic(sp);
            ClientboundSoundEntityPacket pkt = new ClientboundSoundEntityPacket(
                    BuiltInRegistries.f_256894_.m_263177_(sound), SoundSource.PLAYERS, sp, 1.0F, 1.0F,
                    sp.m_217043_().m_188505_());
            sp.f_8906_.m_9829_(pkt);
            MUSIC_PLAYED.add(sp.m_20148_());
            ScorchFrostMod.LOGGER.info("[ScorchFrost] playLingyuMusic bound to player " + sp.m_20148_());
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] playLingyuMusic failed", t);
        }
    }

    /**
     * Changes weather for the whole ServerLevel, not just the field area, so every player in that
     * level is affected. Exceptions are ignored.
     */
    public static void startFieldWeather(ServerPlayer sp) {
        try {
            if (sp == null)
                return;
            ServerLevel level = sp.m_284548_();
            if (level == null)
                return;
            level.m_8606_(0, 24000, true, true);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Counterpart called wherever a field ends. It takes the same null guards, so a logged-out
     * owner (sp null) reaches no level call.
     */
    public static void stopFieldWeather(ServerPlayer sp) {
        try {
            if (sp == null)
                return;
            ServerLevel level = sp.m_284548_();
            if (level == null)
                return;
            level.m_8606_(6000, 0, false, false);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Adds 99 to the level's day time on each call and sends a time packet to every player in the
     * level so their clients follow at once. onServerTick calls it every tick a field is active,
     * so 24000 passes in about 243 calls, roughly 12 s.
     */
    public static void speedupFieldTime(ServerPlayer sp) {
        try {
            if (sp == null)
                return;
            ServerLevel level = sp.m_284548_();
            if (level == null)
                return;
            long dayTime = level.m_46468_() + 99L;
            level.m_8615_(dayTime);
            boolean daylightCycle = level.m_46469_().m_46207_(GameRules.f_46140_);
            net.minecraft.network.protocol.game.ClientboundSetTimePacket pkt =
                    new net.minecraft.network.protocol.game.ClientboundSetTimePacket(level.m_46467_(), dayTime,
                            daylightCycle);
            for (ServerPlayer p : level.m_6907_()) {
                p.f_8906_.m_9829_(pkt);
            }
        } catch (Throwable ignore) {
        }
    }

    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent event) {
        Player player = event.getEntity();
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_)
            return;
        ItemStack stack = event.getStack();
        if (!isBuquBlade(stack))
            return;

        try {
            // Removes the scorchfrost_field_blade key whenever it is present. This runs before the
            // Kanglan check, so the key is cleared even when no sound is played.
            CompoundTag tag = stack.m_41784_();
            if (tag != null && tag.m_128441_("scorchfrost_field_blade"))
                tag.m_128473_("scorchfrost_field_blade");
        } catch (Throwable ignore) {
        }

        if (isKanglanReleasing(player))
            return;
        int idx = nextPick;
        nextPick = (nextPick + 1) % PICKS.length;
        playServer(player, soundOf(PICKS[idx]), DUR_PICKS[idx]);
    }

    /**
     * Reports only whether ACTIVE_FIELDS has an entry for the player. Null or an exception gives
     * false.
     */
    public static boolean isFieldActive(ServerPlayer sp) {
        try {
            return sp != null && ACTIVE_FIELDS.containsKey(sp.m_20148_());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same rotating pickup sound as onPickup, for callers outside the event. It shares the
     * nextPick cursor and the release check.
     */
    public static void playPickupVoice(ServerPlayer sp) {
        try {
            if (sp == null || sp.m_9236_() == null || sp.m_9236_().f_46443_)
                return;
            if (isKanglanReleasing(sp))
                return;
            int idx = nextPick;
            nextPick = (nextPick + 1) % PICKS.length;
            playServer(sp, soundOf(PICKS[idx]), DUR_PICKS[idx]);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Ends the player's field as a pickup. It grants the effects, sends the next pickup line,
     * stops the music and weather, and drops the ACTIVE_FIELDS entry so onServerTick stops
     * processing it. Blocks are restored for the player's current level.
     */
    public static void onFieldPickup(ServerPlayer sp) {
        try {
            if (sp == null || !sp.m_6084_())
                return;
            applyQiyuanBuffs(sp);
            String line = PICKUP_LINES[nextPickupLine];
            nextPickupLine = (nextPickupLine + 1) % PICKUP_LINES.length;
            sp.m_213846_(Component.m_237113_(line));
            stopLingyuMusic(sp);
            stopFieldWeather(sp);
            ACTIVE_FIELDS.remove(sp.m_20148_());
            try {
                restoreLichen(sp.m_9236_());
            } catch (Throwable ignore) {
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] onFieldPickup failed", t);
        }
    }

    /**
     * DIE_PROTECT_MS is 5 s of repeat-death protection. MUSIC_TIMEOUT_MS sets the longest a field
     * can last, 267000 ms or 4 min 27 s. OWNER_REPEL_MS is the first 10 s, during which the owner
     * is pushed off the centre and a missing blade does not end the field.
     */
    private static final long DIE_PROTECT_MS = 5000L;
    private static final long MUSIC_TIMEOUT_MS = 267000L;
    private static final long OWNER_REPEL_MS = 10000L;
    private static final double OWNER_REPEL_DIST = 0.8D;
    /**
     * One field per player UUID. These are concurrent maps because onServerTick removes entries
     * through the iterator while other handlers may add or remove.
     */
    private static final Map<UUID, FieldData> ACTIVE_FIELDS = new ConcurrentHashMap<>();
    private static final Set<UUID> MUSIC_PLAYED = ConcurrentHashMap.newKeySet();
    /**
     * Absolute wall-clock deadline per player. A death before it is cancelled, with health reset
     * and no second drop.
     */
    private static final Map<UUID, Long> DIE_PROTECT_UNTIL = new ConcurrentHashMap<>();
    private static final Map<ItemEntity, Long> DROPPED_TIMES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    /**
     * The amplifier values 9 and 254 give effect levels 10 and 255. KILL_INTERVAL and
     * BUFF_INTERVAL are counted in 50 ms buckets.
     */
    private static final int KILL_INTERVAL = 3;
    private static final int BUFF_INTERVAL = 10;
    private static final int BUFF_DURATION = 40;
    private static final int BUFF_AMP10 = 9;
    private static final int DEBUFF_AMP255 = 254;
    /**
     * Immutable record of a field's centre, start time and level. onServerTick compares the level
     * by identity and ends the field once the owner is in a different level.
     */
    private static final class FieldData {
        final double cx, cy, cz;
        final long dropTime;
        final Level level;

        FieldData(double cx, double cy, double cz, long dropTime, Level level) {
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.dropTime = dropTime;
            this.level = level;
        }
    }

    /**
     * Per level, the state each position had before the first replacement. Fields in the same
     * level share one map, so ending any of them restores the blocks of all of them.
     */
    private static final Map<Level, Map<BlockPos, BlockState>> LICHEN_OWNED = new ConcurrentHashMap<>();
    /**
     * The lichen disc has radius 7, and the moss ring covers 9 < d ≤ 10, so the band between 7 and
     * 9 is left unchanged. AIR_R also bounds owner buffs, kills and NPC damage. GROUND_SCAN is how
     * far placeGround searches up and down.
     */
    private static final int LICHEN_R = 7;
    private static final int AIR_R = 9;
    private static final int MOSS_R = 10;
    private static final int GROUND_SCAN = 16;

    /**
     * Distances used when pushing items and hostiles out to the field edge. CLEAR_BLOCK_ITEMS_R
     * comes to 11 horizontally, with 16 vertically.
     */
    private static final double REPEL_ITEMS_R = 9.0D;
    private static final double REPEL_ITEMS_TARGET = 9.0D;
    private static final double CLEAR_BLOCK_ITEMS_R = AIR_R + 2.0D;
    private static final double CLEAR_BLOCK_ITEMS_Y = 16.0D;
    private static final double REPEL_HOSTILES_R = 8.0D;
    private static final double REPEL_HOSTILES_TARGET = 8.0D;
    /**
     * Playback lengths in milliseconds, matched by index to DROPS and PICKS. playServer stores
     * them so the fly sound waits until the current clip is over.
     */
    private static final long DUR_MEET = 11680L;
    private static final long[] DUR_DROPS = { 2690L, 1580L, 2990L, 3780L, 3610L, 2750L, 3030L };
    private static final long[] DUR_PICKS = { 2900L, 2430L, 6480L, 2750L, 1470L, 2930L, 1770L };
    private static final long DUR_FLY = 1450L;
    /**
     * Shared by all players, so any blade sound for one player also delays the fly sound for
     * everyone.
     */
    private static long lastSoundAt = 0L;
    private static long lastSoundDur = 0L;
    private static final Map<ItemEntity, ServerPlayer> DROPPED_BLADES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /**
     * Sends a stop packet for the LINGYU sound id on the PLAYERS source to this player only.
     * Clearing MUSIC_PLAYED allows onServerTick to start it again later.
     */
    public static void stopLingyuMusic(ServerPlayer sp) {
        try {
            SoundEvent sound = BuquSoundRegistry.LINGYU.get();
            if (sound == null) return;
            ResourceLocation id = ForgeRegistries.SOUND_EVENTS.getKey(sound);
            if (id == null) return;
            net.minecraft.network.protocol.game.ClientboundStopSoundPacket pkt =
                    new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(id, net.minecraft.sounds.SoundSource.PLAYERS);
            sp.f_8906_.m_9829_(pkt);
            MUSIC_PLAYED.remove(sp.m_20148_());
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] stopLingyuMusic failed", t);
        }
    }

    /**
     * Reads ItemEntity field f_31986_ reflectively. Any failure gives -1.
     */
    private static int pickupDelayOf(ItemEntity item) {
        try {
            java.lang.reflect.Field f = ItemEntity.class.getDeclaredField("f_31986_");
            f.setAccessible(true);
            return f.getInt(item);
        } catch (Throwable t) {
            return -1;
        }
    }

    // Keeps the dropped blade's item health from falling below 5.
    private static void healBlade(ItemEntity item) {
        try {
            // The field is looked up reflectively on every call. If the lookup fails, the item
            // entity is left untouched.
            java.lang.reflect.Field f = ItemEntity.class.getDeclaredField("f_31987_");
            f.setAccessible(true);
            int health = f.getInt(item);
            if (health < 5) f.setInt(item, 5);
        } catch (Throwable ignore) {}
    }

    /**
     * Walks up the class chain until some class declares f_19840_ and returns its value. A lookup
     * failure gives false.
     */
    private static boolean isInvulnerableOf(Entity e) {
        try {
            Class<?> c = e.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("f_19840_");
                    f.setAccessible(true);
                    return f.getBoolean(e);
                } catch (NoSuchFieldException nf) {
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable ignore) {}
        return false;
    }

    /**
     * Sets f_19840_ on the first class in the chain that declares it. Only when no class has that
     * name does it retry with a field named invulnerable. The first hit returns, and every failure
     * is swallowed.
     */
    private static void setInvulnerable(Entity e) {
        try {

            Class<?> c = e.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("f_19840_");
                    f.setAccessible(true);
                    f.setBoolean(e, true);
                    return;
                } catch (NoSuchFieldException nf) {
                    c = c.getSuperclass();
                }
            }

            c = e.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("invulnerable");
                    f.setAccessible(true);
                    f.setBoolean(e, true);
                    return;
                } catch (NoSuchFieldException nf) {
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Links an item entity to its ServerPlayer in DROPPED_BLADES, ignoring non-server players and
     * null items.
     */
    private static void registerDropped(Player player, ItemEntity item) {
        try {
            if (player instanceof ServerPlayer && item != null)
                DROPPED_BLADES.put(item, (ServerPlayer) player);
        } catch (Throwable ignore) {}
    }

    // Scans up to 12 blocks down for the first solid block and returns the Y just above it.
    private static double findGroundY(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            if (level == null) return cy;
            // The column is the floor of x and z. Example: cy 64.7 gives top 64; if 64 and 63 fail
            // the test and 62 passes, the result is 63. If no block passes within 12, the original
            // cy is returned.
            int x = (int) Math.floor(cx), z = (int) Math.floor(cz);
            int top = (int) Math.floor(cy);
            for (int y = top; y > top - 12; y--) {
                BlockState state = level.m_8055_(new BlockPos(x, y, z));
                if (!state.m_60795_() && !state.m_278721_()) return y + 1;
            }
        } catch (Throwable ignore) {}
        return cy;
    }

    /**
     * Searches a cube of half-width r around the player. A missing level or any exception gives
     * null.
     */
    private static ItemEntity findBladeNear(ServerPlayer sp, double r) {
        try {
            ServerLevel level = sp.m_284548_();
            if (level == null) return null;
            return findBladeNearAt(level, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), r);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Keeps the nearest matching blade whose squared distance is strictly below r². Cube corners
     * fall outside: with r = 4, an item at offset (3, 3, 0) has 18 > 16 and is ignored.
     */
    private static ItemEntity findBladeNearAt(ServerLevel level, double cx, double cy, double cz, double r) {
        try {
            if (level == null) return null;
            java.util.List<Entity> items = level.m_6249_(null,
                    new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof ItemEntity && e.m_6084_() && isBuquBlade(((ItemEntity) e).m_32055_()));
            ItemEntity best = null;
            double bestD = r * r;
            for (Entity e : items) {
                double dx = e.m_20185_() - cx, dy = e.m_20186_() - cy, dz = e.m_20189_() - cz;
                double d = dx * dx + dy * dy + dz * dz;
                if (d < bestD) {
                    bestD = d;
                    best = (ItemEntity) e;
                }
            }
            return best;
        } catch (Throwable t) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        long now = System.currentTimeMillis();

        // Checks of the form (now / 50) % n == 0 fire only when a tick's end falls in a matching
        // 50 ms bucket. Here n = 400 means about every 20 s.
        if ((now / 50L) % 400L == 0L) {
            ScorchFrostMod.LOGGER.info("[ScorchFrost] ACTIVE_FIELDS size=" + ACTIVE_FIELDS.size() + " lichenOwned="
                    + LICHEN_OWNED.size());
        }
        // About once per second (20 buckets), every online carrier of the blade has the water and
        // fire effects renewed, whether or not a field is active.
        if ((now / 50L) % 20L == 0L) {
            try {
                for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
                    try {
                        ItemStack buqu = findBuquInInventory(p);
                        if (buqu != null && !buqu.m_41619_())
                            applyAquaticBuffs(p);
                    } catch (Throwable ignore) {
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        // Removal goes through the iterator; every end branch below removes the entry before
        // cleanup and then continues with the next field.
        Iterator<Map.Entry<UUID, FieldData>> it = ACTIVE_FIELDS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, FieldData> entry = it.next();
            UUID uid = entry.getKey();
            FieldData fd = entry.getValue();
            ServerPlayer sp = null;
            try {
                // The owner is found by scanning the online player list for the stored UUID. No
                // match leaves sp null.
                for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
                    if (p.m_20148_().equals(uid)) {
                        sp = p;
                        break;
                    }
                }
            } catch (Throwable ignore) {
            }
            // stopFieldWeather returns early on a null player and restoreLichen gets the field's own
            // level, so this branch is safe to reach when the owner has logged out or changed level.
            if (sp == null || !sp.m_6084_() || sp.m_9236_() != fd.level || sp.m_9236_().f_46443_) {
                it.remove();

                stopFieldWeather(sp);
                try {
                    restoreLichen(fd.level);
                } catch (Throwable ignore) {
                }
                continue;
            }
            // Looks first within 4 blocks of the centre, where onLivingDeath put the blade, then
            // within 12 of the owner, so a blade that has moved can still be tracked.
            ItemEntity blade = findBladeNearAt(sp.m_284548_(), fd.cx, fd.cy, fd.cz, 4.0D);
            if (blade == null) blade = findBladeNear(sp, 12.0D);
            // After 267 s the field ends whatever state the blade is in. The code calls m_146870_
            // on any found blade, recovers bound NPCs through SwordNpcHandler and sends a farewell
            // line.
            if (now - fd.dropTime > MUSIC_TIMEOUT_MS) {
                if (blade != null) try { blade.m_146870_(); } catch (Throwable ignore) {}
                try { com.valvovan.scorchfrost.SwordNpcHandler.recoverAllBoundNpc(sp); } catch (Throwable ignore) {}
                try {
                    sp.m_213846_(Component.m_237113_("§7卡提希娅：还是做不到吗......"));
                } catch (Throwable ignore) {}
                it.remove();
                stopFieldWeather(sp);
                try { restoreLichen(sp.m_9236_()); } catch (Throwable ignore) {}
                continue;
            }
            // A missing blade ends the field as a pickup only after the first 10 s and when no NPC
            // is bound. Example: blade gone at 4 s with no bound NPC; the field keeps ticking and
            // ends on the first tick after 10 s.
            if (blade == null && (now - fd.dropTime) > OWNER_REPEL_MS
                    && !com.valvovan.scorchfrost.SwordNpcHandler.hasBoundNpc(uid)) {
                ScorchFrostMod.LOGGER.info("[ScorchFrost] blade picked/vanished, field end uid=" + uid);
                try { applyQiyuanBuffs(sp); } catch (Throwable ignore) {}
                try {
                    String line = PICKUP_LINES[nextPickupLine];
                    nextPickupLine = (nextPickupLine + 1) % PICKUP_LINES.length;
                    sp.m_213846_(Component.m_237113_(line));
                } catch (Throwable ignore) {}
                it.remove();
                stopFieldWeather(sp);
                try { restoreLichen(sp.m_9236_()); } catch (Throwable ignore) {}
                continue;
            }
            try {
                speedupFieldTime(sp);

                // The music starts once per UUID and only while the cartethyia NPC bound to the
                // owner exists and passes its check. MUSIC_PLAYED blocks resending until
                // stopLingyuMusic clears it.
                if (!MUSIC_PLAYED.contains(uid)) {
                    try {
                        com.valvovan.scorchfrost.entity.FriendlyNpcEntity npc = com.valvovan.scorchfrost.SwordNpcHandler
                                .getBoundNpc(sp, "cartethyia");
                        if (npc != null && npc.m_6084_())
                            playLingyuMusic(sp);
                    } catch (Throwable ignore) {}
                }
                if (blade != null && blade.m_6084_())
                    healBlade(blade);
                // These run on every tick. Repeat calls mostly leave blocks unchanged because
                // placeGround stops at positions it already owns.
                spawnLichenEffectAt(sp.m_9236_(), fd.cx, fd.cy, fd.cz);
                repelHostilesAt(sp, fd.cx, fd.cy, fd.cz);
                repelDroppedItemsAt(sp, fd.cx, fd.cy, fd.cz);
                clearFieldBlockDropsAt(sp, fd.cx, fd.cy, fd.cz);
                if (now - fd.dropTime < OWNER_REPEL_MS)
                    repelOwnerAwayFrom(sp, fd.cx, fd.cz);
                // BUFF_INTERVAL = 10 sets this period (500 ms). The effects last
                // BUFF_DURATION = 40 ticks (2 s), so each one is reapplied well before it expires.
                if ((now / 50L) % BUFF_INTERVAL == 0L) {
                    applyOwnerBuffsAt(sp, fd.cx, fd.cy, fd.cz);
                    clearNegativeEffectsAt(sp, fd.cx, fd.cy, fd.cz);
                    applyEnemyDebuffsAt(sp, fd.cx, fd.cy, fd.cz);
                    damageFieldNpcs(sp, fd.cx, fd.cy, fd.cz);
                }
                // The period is every KILL_INTERVAL = 3 buckets (150 ms).
                if ((now / 50L) % KILL_INTERVAL == 0L)
                    killRadiusAt(sp, fd.cx, fd.cy, fd.cz);
                // Every 2 buckets (100 ms) hostiles are pulled toward the bound NPC. Every 40
                // buckets (2 s) the NPC low-health check runs.
                if ((now / 50L) % 2L == 0L)
                    attractHostilesToCartethyia(sp);
                if ((now / 50L) % 40L == 0L)
                    deathParticlesOnCartethyia(sp);
                // Uses whole seconds, so this logs on every tick inside each fifth wall-clock
                // second, not once.
                if ((now / 1000L) % 5L == 0L) {
                    ScorchFrostMod.LOGGER
                            .info("[ScorchFrost] field tick uid=" + uid + " center="
                                    + String.format("%.0f,%.0f,%.0f", fd.cx, fd.cy, fd.cz) + " bladeAlive="
                                    + (blade != null && blade.m_6084_()) + " lichenOwned=" + LICHEN_OWNED.size());
                }
            } catch (Throwable t) {
                ScorchFrostMod.LOGGER.error("[ScorchFrost] field tick failed", t);
            }
        }
    }

    // Glow lichen disc inside LICHEN_R, moss carpet ring between AIR_R and MOSS_R.
    private static void spawnLichenEffectAt(Level level, double cx, double groundY, double cz) {
        // Both blocks are resolved from the registry on each call. If either is missing, an error
        // is logged and nothing is placed. Example offsets: (6, 6) gives 72, above 49 and not
        // above 81, so it stays untouched; (8, 5) gives 89 and gets moss.
        try {
            if (level == null || level.f_46443_)
                return;
            Block lichen = ForgeRegistries.BLOCKS
                    .getValue(new ResourceLocation("minecraft", "glow_lichen"));
            Block moss = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "moss_carpet"));
            if (lichen == null || moss == null) {
                ScorchFrostMod.LOGGER.error("[ScorchFrost] spawnLichenEffectAt blocks null lichen=" + (lichen == null)
                        + " moss=" + (moss == null));
                return;
            }
            int cxi = (int) Math.floor(cx), gy = (int) Math.floor(groundY), czi = (int) Math.floor(cz);
            Map<BlockPos, BlockState> owned = LICHEN_OWNED.computeIfAbsent(level, k -> new ConcurrentHashMap<>());
            for (int dx = -LICHEN_R; dx <= LICHEN_R; dx++)
                for (int dz = -LICHEN_R; dz <= LICHEN_R; dz++) {
                    if (dx * dx + dz * dz > LICHEN_R * LICHEN_R)
                        continue;
                    placeGround(level, cxi + dx, gy, czi + dz, lichen, owned);
                }
            for (int dx = -MOSS_R; dx <= MOSS_R; dx++)
                for (int dz = -MOSS_R; dz <= MOSS_R; dz++) {
                    int d2 = dx * dx + dz * dz;
                    if (d2 <= AIR_R * AIR_R || d2 > MOSS_R * MOSS_R)
                        continue;
                    placeGround(level, cxi + dx, gy, czi + dz, moss, owned);
                }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] spawnLichenEffectAt failed", t);
        }
    }

    // Places the block on the surface in this column, remembering the original state for restoreLichen.
    private static void placeGround(Level level, int x, int gy, int z, Block block, Map<BlockPos, BlockState> owned) {
        try {
            for (int y = gy + GROUND_SCAN; y >= gy - GROUND_SCAN; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                // Stopping at a block this map already placed keeps later ticks from stacking new
                // blocks above or below it.
                if (owned.containsKey(pos) && isLichenOrMoss(state))
                    break;
                // Snow is replaced and the scan continues downward. The next block is usually the
                // one under the snow; its new lichen neighbour above makes that branch break.
                if (state.m_60734_() != null
                        && "minecraft:snow".equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString())) {
                    level.m_7731_(pos, lichenState(block), 3);
                    if (!owned.containsKey(pos))
                        owned.put(pos, state);
                    continue;
                }
                // An air cell whose block below passes m_60815_ and is not lichen or moss gets the
                // block. The scan goes on, and at y − 1 the solid branch sees the block just
                // placed above it and breaks, so usually one block is placed.
                if (state.m_60795_()) {
                    BlockState under = level.m_8055_(new BlockPos(x, y - 1, z));
                    if (under.m_60815_() && !isLichenOrMoss(under)) {
                        level.m_7731_(pos, lichenState(block), 3);
                        if (!owned.containsKey(pos))
                            owned.put(pos, state);
                    }
                } else if (state.m_278721_() || isPlantLike(state)) {
                    BlockState under = level.m_8055_(new BlockPos(x, y - 1, z));
                    if (under.m_60815_() && !isLichenOrMoss(under)) {
                        level.m_7731_(pos, lichenState(block), 3);
                        if (!owned.containsKey(pos))
                            owned.put(pos, state);
                    }
                } else if (state.m_60815_()) {
                    BlockPos above = new BlockPos(x, y + 1, z);
                    BlockState aboveState = level.m_8055_(above);
                    boolean covered = aboveState.m_60795_() || aboveState.m_278721_() || isPlantLike(aboveState);
                    if (!covered || isLichenOrMoss(aboveState))
                        break;
                    if (owned.containsKey(above) && isLichenOrMoss(aboveState))
                        break;
                    level.m_7731_(above, lichenState(block), 3);
                    if (!owned.containsKey(above))
                        owned.put(above, aboveState);
                    break;
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * True for the listed plant block classes, which placeGround treats as replaceable ground
     * cover. Null or an exception gives false.
     */
    private static boolean isPlantLike(BlockState state) {
        try {
            if (state == null) return false;
            Block block = state.m_60734_();
            if (block == null) return false;
            if (block instanceof net.minecraft.world.level.block.BushBlock) return true;
            if (block instanceof net.minecraft.world.level.block.FlowerBlock) return true;
            if (block instanceof net.minecraft.world.level.block.TallFlowerBlock) return true;
            if (block instanceof net.minecraft.world.level.block.DoublePlantBlock) return true;
            if (block instanceof net.minecraft.world.level.block.CropBlock) return true;
            if (block instanceof net.minecraft.world.level.block.SugarCaneBlock) return true;
            if (block instanceof net.minecraft.world.level.block.DeadBushBlock) return true;
        } catch (Throwable ignore) {}
        return false;
    }

    // Glow lichen needs a face set to be visible; attach it to the block below.
    private static BlockState lichenState(Block block) {
        // Only glow lichen is changed. The static direction map f_153814_ is read reflectively
        // from MultifaceBlock or a superclass, and its DOWN entry is set to true through m_61124_.
        // If either lookup fails, the default state is returned, and moss always gets the default.
        BlockState state = block.m_49966_();
        try {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            if (id != null && "minecraft:glow_lichen".equals(id.toString())) {
                Object downProperty = null;
                Class<?> c = net.minecraft.world.level.block.MultifaceBlock.class;
                while (c != null) {
                    try {
                        java.lang.reflect.Field f = c.getDeclaredField("f_153814_");
                        f.setAccessible(true);
                        downProperty = ((java.util.Map<?, ?>) f.get(null))
                                .get(net.minecraft.core.Direction.DOWN);
                        break;
                    } catch (NoSuchFieldException nf) {
                        c = c.getSuperclass();
                    }
                }
                if (downProperty == null) return state;
                java.lang.reflect.Method setValue = BlockState.class.getMethod("m_61124_",
                        Property.class, java.lang.Comparable.class);
                state = (BlockState) setValue.invoke(state, (net.minecraft.world.level.block.state.properties.Property<?>) downProperty,
                        Boolean.TRUE);
            }
        } catch (Throwable ignore) {}
        return state;
    }

    /**
     * Removes the level's record first, so a second call finds nothing. Only positions still
     * holding glow lichen or moss carpet are reset, which leaves blocks players changed in the
     * meantime as they are.
     */
    private static void restoreLichen(Level level) {
        try {
            if (level == null)
                return;
            Map<BlockPos, BlockState> owned = LICHEN_OWNED.remove(level);
            if (owned == null)
                return;
            for (Map.Entry<BlockPos, BlockState> entry : owned.entrySet()) {
                BlockPos pos = entry.getKey();
                Block block = level.m_8055_(pos).m_60734_();
                ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
                if (id == null)
                    continue;
                if ("minecraft:glow_lichen".equals(id.toString())
                        || "minecraft:moss_carpet".equals(id.toString()))
                    level.m_7731_(pos, entry.getValue(), 3);
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Matches by registry id against minecraft:glow_lichen and minecraft:moss_carpet. Null or an
     * exception gives false.
     */
    private static boolean isLichenOrMoss(BlockState state) {
        try {
            if (state == null)
                return false;
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            return id != null && ("minecraft:glow_lichen".equals(id.toString())
                    || "minecraft:moss_carpet".equals(id.toString()));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Uses a sphere of radius AIR_R around the centre. Example: owner at offset (6, 0, 7) gives 85
     * > 81, so no effects. Inside the sphere, SELFISH_BLESSING and three vanilla effects go on at
     * amplifier 9 for 40 ticks.
     */
    private static void applyOwnerBuffsAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            if (sp == null || !sp.m_6084_())
                return;
            double dx = sp.m_20185_() - cx, dy = sp.m_20186_() - cy, dz = sp.m_20189_() - cz;
            if (dx * dx + dy * dy + dz * dz > AIR_R * AIR_R)
                return;
            sp.m_7292_(
                    new MobEffectInstance(HoarfrostEffects.SELFISH_BLESSING.get(), BUFF_DURATION, BUFF_AMP10, false, false, true));
            MobEffect healthBoost = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("minecraft", "health_boost"));
            MobEffect instantHealth = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("minecraft", "instant_health"));
            MobEffect regeneration = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("minecraft", "regeneration"));
            if (healthBoost != null)
                sp.m_7292_(new MobEffectInstance(healthBoost, BUFF_DURATION, BUFF_AMP10, false, false, true));
            if (instantHealth != null)
                sp.m_7292_(new MobEffectInstance(instantHealth, BUFF_DURATION, BUFF_AMP10, false, false, true));
            if (regeneration != null)
                sp.m_7292_(new MobEffectInstance(regeneration, BUFF_DURATION, BUFF_AMP10, false, false, true));
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] applyOwnerBuffsAt failed", t);
        }
    }

    /**
     * Affects every living entity in a cube of half-width 10, owner and hostiles alike, removing
     * any effect whose category is not BENEFICIAL. The effect list is copied first so removal does
     * not disturb the iteration. This runs just before applyEnemyDebuffsAt, so fresh enemy debuffs
     * are applied after the wipe.
     */
    private static void clearNegativeEffectsAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            double r = MOSS_R;
            java.util.List<Entity> ents = level.m_6249_(null,
                    new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof LivingEntity);
            for (Entity e : ents) {
                if (!e.m_6084_())
                    continue;
                LivingEntity le = (LivingEntity) e;
                for (MobEffectInstance inst : new ArrayList<>(le.m_21220_())) {
                    try {
                        MobEffect eff = inst.m_19544_();
                        if (eff == null || eff.m_19483_() == MobEffectCategory.BENEFICIAL)
                            continue;
                        le.m_21195_(eff);
                    } catch (Throwable ignore) {}
                }
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] clearNegativeEffects failed", t);
        }
    }

    /**
     * Targets entities within a cube of half-width 8 that are Enemy, are Mobs whose m_5448_ is the
     * owner, or are any other player. Each gets WIND_EROSION and SHUANGJIAN at amplifier 254 for
     * 40 ticks, and if either registry object is null, nothing is applied.
     */
    private static void applyEnemyDebuffsAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            MobEffect windErosion = HoarfrostEffects.WIND_EROSION.get();
            MobEffect shuangjian = HoarfrostEffects.SHUANGJIAN.get();
            if (windErosion == null || shuangjian == null)
                return;
            double r = REPEL_HOSTILES_R;
            java.util.List<Entity> ents = level.m_6249_(sp, new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof LivingEntity && e != sp);
            for (Entity hit : ents) {
                if (!hit.m_6084_())
                    continue;
                boolean hostile = hit instanceof Enemy
                        || (hit instanceof Mob && ((Mob) hit).m_5448_() == sp)
                        || hit instanceof Player;
                if (!hostile)
                    continue;
                LivingEntity living = (LivingEntity) hit;
                living.m_7292_(new MobEffectInstance(windErosion, BUFF_DURATION, DEBUFF_AMP255, false, false, true));
                living.m_7292_(new MobEffectInstance(shuangjian, BUFF_DURATION, DEBUFF_AMP255, false, false, true));
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] applyEnemyDebuffs failed", t);
        }
    }

    /**
     * Sends entity event 60 for the NPC bound to the owner once its health is 1 or lower.
     */
    private static void deathParticlesOnCartethyia(ServerPlayer sp) {
        try {
            com.valvovan.scorchfrost.entity.FriendlyNpcEntity npc = com.valvovan.scorchfrost.SwordNpcHandler.getBoundNpc(sp, "cartethyia");
            if (npc == null || !npc.m_6084_()) return;
            if (npc.m_21223_() > 1.0f) return;
            ServerLevel level = sp.m_284548_();
            if (level == null) return;
            level.m_7605_(npc, (byte) 60);
        } catch (Throwable ignore) {}
    }

    /**
     * Within a 128 cube around the bound NPC, pulls hostile non-player, non-friendly entities
     * toward a point 1 above it. The move is capped at 2 blocks and stops at 1.8 away. Example: d
     * = 3 gives step min(2, 1.2) = 1.2, ending at 1.8; d = 10 moves 2. If TargetSelector throws,
     * Enemy is used instead.
     */
    private static void attractHostilesToCartethyia(ServerPlayer sp) {
        try {
            com.valvovan.scorchfrost.entity.FriendlyNpcEntity npc = com.valvovan.scorchfrost.SwordNpcHandler.getBoundNpc(sp, "cartethyia");
            if (npc == null || !npc.m_6084_()) return;
            ServerLevel level = sp.m_284548_();
            if (level == null) return;
            double nx = npc.m_20182_().f_82479_, ny = npc.m_20182_().f_82480_, nz = npc.m_20182_().f_82481_;
            double r = 128.0D;
            java.util.List<Entity> ents = level.m_6249_(sp,
                    new AABB(nx - r, ny - r, nz - r, nx + r, ny + r, nz + r),
                    e -> e instanceof LivingEntity && e.m_6084_() && e != npc
                            && !(e instanceof Player)
                            && !(e instanceof com.valvovan.scorchfrost.entity.FriendlyNpcEntity));
            for (Entity e : ents) {
                LivingEntity le = (LivingEntity) e;
                boolean hostile;
                try {
                    hostile = TargetSelector.test.m_26885_(sp, le);
                } catch (Throwable t) {
                    hostile = le instanceof Enemy;
                }
                if (!hostile)
                    continue;
                double dx = nx - le.m_20185_();
                double dy = ny + 1.0D - le.m_20186_();
                double dz = nz - le.m_20189_();
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (d < 1.8D || d > 128.0D)
                    continue;
                double step = Math.min(2.0D, d - 1.8D);
                le.m_6034_(le.m_20185_() + dx / d * step, le.m_20186_() + dy / d * step,
                        le.m_20189_() + dz / d * step);
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] attractHostilesToCartethyia failed", t);
        }
    }

    /**
     * Every CartethyiaEntity within a cube of half-width 9 has its health set to 1% of the value
     * from m_21233_. For example 200 becomes 2, so repeated passes hold it at that level rather
     * than lowering it further.
     */
    private static void damageFieldNpcs(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            if (level == null)
                return;
            double r = AIR_R;
            java.util.List<Entity> ents = level.m_6249_(sp, new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof com.valvovan.scorchfrost.entity.CartethyiaEntity && e.m_6084_());
            for (Entity e : ents) {
                if (!(e instanceof LivingEntity))
                    continue;
                try {
                    ((LivingEntity) e).m_21153_(((LivingEntity) e).m_21233_() * 0.01F);
                } catch (Throwable ignore) {}
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] damageFieldNpcs failed", t);
        }
    }

    /**
     * Every living entity except the owner in a cube of half-width 9, other players included, is
     * passed to KanglanArts.strongKill every 150 ms.
     */
    private static void killRadiusAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            double r = AIR_R;
            java.util.List<Entity> ents = level.m_6249_(sp, new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof LivingEntity && e != sp);
            for (Entity e : ents) {
                if (!e.m_6084_())
                    continue;
                KanglanArts.strongKill(e);
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] killRadius failed", t);
        }
    }

    /**
     * Items other than the blade are moved horizontally to the 9-block edge, keeping their Y.
     * Example: offset (3, 4) gives d = 5 and ends at (5.4, 7.2). An item exactly on the centre
     * gets a random direction from the owner's random source.
     */
    private static void repelDroppedItemsAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            double r = REPEL_ITEMS_R;
            java.util.List<Entity> near = level.m_6249_(sp, new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof ItemEntity && e != sp
                            && !isBuquBlade(((ItemEntity) e).m_32055_()));
            for (Entity e : near) {
                double dx = e.m_20185_() - cx, dz = e.m_20189_() - cz;
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d >= REPEL_ITEMS_R)
                    continue;
                double nx, nz;
                if (d < 0.001D) {
                    double ang = sp.m_217043_().m_188501_() * Math.PI * 2.0D;
                    nx = Math.cos(ang);
                    nz = Math.sin(ang);
                } else {
                    nx = dx / d;
                    nz = dz / d;
                }

                e.m_6034_(cx + nx * REPEL_ITEMS_R, e.m_20186_(), cz + nz * REPEL_ITEMS_R);
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] repelDroppedItems failed", t);
        }
    }

    /**
     * Lichen and moss item entities within 11 blocks horizontally and 16 vertically, such as drops
     * from broken field blocks, get m_146870_ called on them each tick.
     */
    private static void clearFieldBlockDropsAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            double hr = CLEAR_BLOCK_ITEMS_R, vr = CLEAR_BLOCK_ITEMS_Y;
            java.util.List<Entity> items = level.m_6249_(sp,
                    new AABB(cx - hr, cy - vr, cz - hr, cx + hr, cy + vr, cz + hr),
                    e -> e instanceof ItemEntity && isMossOrLichenItem(((ItemEntity) e).m_32055_()));
            for (Entity e : items) {
                if (!e.m_6084_())
                    continue;
                e.m_146870_();
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] clearFieldBlockDrops failed", t);
        }
    }

    private static boolean isMossOrLichenItem(ItemStack stack) {
        try {
            if (stack == null || stack.m_41619_())
                return false;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            return id != null && ("minecraft:moss_carpet".equals(id.toString())
                    || "minecraft:glow_lichen".equals(id.toString()));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Hostiles, meaning Enemy or Mobs whose m_5448_ is the owner, are moved out to the 8-block
     * edge along their horizontal direction from the centre. Example: offset (0, 2) becomes (0,
     * 8). Y is kept.
     */
    private static void repelHostilesAt(ServerPlayer sp, double cx, double cy, double cz) {
        try {
            ServerLevel level = sp.m_284548_();
            double r = REPEL_HOSTILES_R;
            java.util.List<Entity> near = level.m_6249_(sp, new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r),
                    e -> e instanceof LivingEntity && e != sp);
            for (Entity e : near) {
                if (!e.m_6084_())
                    continue;
                boolean hostile = e instanceof Enemy
                        || (e instanceof Mob && ((Mob) e).m_5448_() == sp);
                if (!hostile)
                    continue;
                double dx = e.m_20185_() - cx, dz = e.m_20189_() - cz;
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d >= REPEL_HOSTILES_R)
                    continue;
                double nx, nz;
                if (d < 0.001D) {
                    double ang = sp.m_217043_().m_188501_() * Math.PI * 2.0D;
                    nx = Math.cos(ang);
                    nz = Math.sin(ang);
                } else {
                    nx = dx / d;
                    nz = dz / d;
                }

                e.m_6034_(cx + nx * REPEL_HOSTILES_R, e.m_20186_(), cz + nz * REPEL_HOSTILES_R);
            }
        } catch (Throwable t) {
            ScorchFrostMod.LOGGER.error("[ScorchFrost] repelHostiles failed", t);
        }
    }

    /**
     * Changes velocity rather than position, and only within 0.8 of the centre. Strength is (0.8 −
     * d) × 0.8 + 0.2, so d = 0 gives 0.84 and d = 0.5 gives 0.44. Vertical speed is halved, then
     * given a 0.1 lift.
     */
    private static void repelOwnerAwayFrom(ServerPlayer sp, double cx, double cz) {
        try {
            double dx = sp.m_20185_() - cx, dz = sp.m_20189_() - cz;
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d >= OWNER_REPEL_DIST)
                return;
            double nx, nz;
            if (d < 0.001D) {
                double ang = sp.m_217043_().m_188501_() * Math.PI * 2.0D;
                nx = Math.cos(ang);
                nz = Math.sin(ang);
            } else {
                nx = dx / d;
                nz = dz / d;
            }
            double strength = (OWNER_REPEL_DIST - d) * 0.8D + 0.2D;
            Vec3 v = sp.m_20184_();
            sp.m_20256_(new Vec3(nx * strength, v.f_82480_ * 0.5D + 0.1D, nz * strength));
        } catch (Throwable ignore) {}
    }

    /**
     * Clears f_19859_ on the first class in the chain that declares it, falling back to a field
     * named invulnerable. The first hit returns.
     */
    private static void clearInvulnerable(Entity e) {
        try {
            Class<?> c = e.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("f_19859_");
                    f.setAccessible(true);
                    f.setBoolean(e, false);
                    return;
                } catch (NoSuchFieldException nf) {
                    c = c.getSuperclass();
                }
            }
            c = e.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("invulnerable");
                    f.setAccessible(true);
                    f.setBoolean(e, false);
                    return;
                } catch (NoSuchFieldException nf) {
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Only ServerPlayers can be releasing. Any exception from KanglanDelay counts as not
     * releasing.
     */
    private static boolean isKanglanReleasing(Player player) {
        try {
            if (!(player instanceof ServerPlayer))
                return false;
            return KanglanDelay.isReleasing((ServerPlayer) player);
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isSlashBlade(ItemStack stack) {
        try {
            return stack != null && stack.m_41720_() instanceof ItemSlashBlade;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The stack must hold an ItemSlashBlade whose blade state translation key contains
     * buqu_mingding_zhiguan as a substring. Null, a missing capability or an exception gives
     * false.
     */
    private static boolean isBuquBlade(ItemStack stack) {
        try {
            if (stack == null)
                return false;
            if (!(stack.m_41720_() instanceof ItemSlashBlade))
                return false;
            ISlashBladeState state = stack
                    .getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
            return state != null && state.getTranslationKey() != null
                    && state.getTranslationKey().contains("buqu_mingding_zhiguan");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Needs the main-hand blade to list WUNI_ZIYOU and SpecialEffect.isEffective to accept it for
     * player.f_36078_. Both must pass.
     */
    private static boolean hasEffectiveWuniZiyou(Player player) {
        try {
            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            if (!isBuquBlade(stack))
                return false;
            ISlashBladeState state = stack
                    .getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
            if (state == null || !state.hasSpecialEffect(ScorchSpecialEffects.WUNI_ZIYOU.getId()))
                return false;
            return SpecialEffect.isEffective(ScorchSpecialEffects.WUNI_ZIYOU.get(),
                    player.f_36078_);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Tries the field names in order on the Abilities object and reads the first one found. If
     * neither exists, or any exception occurs, the result is false.
     */
    private static boolean isFlying(Player player) {
        try {
            Abilities abilities = player.m_150110_();
            java.lang.reflect.Field field = null;
            for (String name : new String[] { "f_35935_", "mayFly" }) {
                try {
                    field = abilities.getClass().getDeclaredField(name);
                    break;
                } catch (NoSuchFieldException nf) {
                }
            }
            return field != null && field.getBoolean(abilities);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Only the key's presence counts, not its value.
     */
    private static boolean hasMeetPlayed(ItemStack stack) {
        try {
            CompoundTag tag = stack.m_41784_();
            return tag != null && tag.m_128441_("buqu_meet_played");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Writes the string 1 under buqu_meet_played, which is enough for hasMeetPlayed. Failures are
     * ignored.
     */
    private static void markMeetPlayed(ItemStack stack) {
        try {
            stack.m_41784_().m_128359_("buqu_meet_played", "1");
        } catch (Throwable ignore) {}
    }

    /**
     * Unknown ids give null, which playServer treats as nothing to play.
     */
    private static SoundEvent soundOf(ResourceLocation id) {
        return ForgeRegistries.SOUND_EVENTS.getValue(id);
    }

    /**
     * Plays at the player's position with null as the first argument, volume 2.6 and pitch 1.0.
     * The global timestamp and duration are updated only after the call succeeds, so a null sound
     * or a client-side level leaves the gate for the fly sound unchanged.
     */
    private static void playServer(Player player, SoundEvent sound, long durMs) {
        try {
            if (sound == null)
                return;
            if (player.m_9236_() == null || player.m_9236_().f_46443_)
                return;
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                    SoundSource.PLAYERS, 2.6F, 1.0F);
            lastSoundAt = System.currentTimeMillis();
            lastSoundDur = durMs;
        } catch (Throwable ignore) {}
    }
}
