/*
 * Drives the abilities of the "mingdao_quexie" blade, each gated by comparing `player.f_36078_`
 * against a level constant in `QueXieSpecialEffects`. A slash spawns a `BlisteringSwordsEntity`,
 * and that sword's hits spawn a ring of storm swords at the target. The living tick grants or
 * revokes flight by writing ability fields through reflection, and syncs the state to the client
 * over `YuJianFlightChannel`. The player tick keeps one ridden flight sword per eligible player.
 * The server tick runs a knockback guard on a per-player cooldown and applies the YISHANG effect
 * to nearby enemies. Logout and respawn-clone events drop the per-player state these maps hold.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityStormSwords;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class QueXieEffectHandlers {
    /**
     * One of these three colors is picked at random for each slash sword.
     */
    private static final int[] SWORD_COLORS = new int[]{0x87CEFA, 0x4FC3F7, 0x55FF55};
    private static final double SWORD_DAMAGE = 20.0;

    private static final double GUARD_RADIUS = 3.0;
    private static final double YISHANG_RANGE = 32.0;
    private static final int YISHANG_DURATION = 40;
    private static final int GUARD_COOLDOWN = 200;
    /**
     * Server ticks left before a player's guard may fire again; a player with an entry is on
     * cooldown, a player without one is ready.
     */
    private static final Map<ServerPlayer, Integer> GUARD_COOLDOWNS = new HashMap<>();

    /**
     * The one flight sword this class tracks per player; it is replaced when it dies, changes
     * level or stops being ridden by its player.
     */
    private static final Map<ServerPlayer, BlisteringSwordsEntity> FLIGHT_SWORD = new HashMap<>();
    private static final Map<ServerPlayer, Float> FLIGHT_SWORD_YAW = new HashMap<>();
    /**
     * FLIGHT_GRANTED marks players whose abilities this class changed. FLIGHT_PREV_MAYFLY holds
     * the value to put back on revoke. The living tick of both sides (client and integrated
     * server threads) uses them.
     */
    private static final Map<Player, Boolean> FLIGHT_PREV_MAYFLY = Collections.synchronizedMap(new HashMap<>());
    private static final Set<Player> FLIGHT_GRANTED = Collections.synchronizedSet(new HashSet<>());
    /**
     * Reflection handles filled on first use by the ability helpers; each stays null if neither
     * candidate name is found, and every writer checks for that.
     */
    private static Field FLIGHT_MAYFLY;
    private static Field FLIGHT_FLYING;
    private static Field FLIGHT_INSTABUILD;

    private static final Logger LOGGER = LogManager.getLogger("ScorchFrost");

    // Forces the flight channel class to initialize
    static { YuJianFlightChannel.CHANNEL.hashCode(); }

    private QueXieEffectHandlers() {
    }

    private static boolean isQueXie(Player player) {
        // Identification goes through `SwordNpcHandler.isBlade` on the held stack with the blade's
        // key.
        return SwordNpcHandler.isBlade(player.m_21205_(), "mingdao_quexie");
    }

    /**
     * True only when the held stack is a non-empty ItemSlashBlade, is the QueXie blade and the
     * player's f_36078_ reaches requiredLevel; any exception counts as false.
     */
    private static boolean hasEffect(ServerPlayer player, String key, int requiredLevel) {
        try {
            ItemStack stack = player.m_21205_();
            if (stack.m_41619_() || !(stack.m_41720_() instanceof ItemSlashBlade)) return false;
            if (!isQueXie(player)) return false;
            return player.f_36078_ >= requiredLevel;
        } catch (Throwable t) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onDoSlash(SlashBladeEvent.DoSlashEvent event) {
        try {
            if (!(event.getUser() instanceof ServerPlayer player)) return;
            if (!isQueXie(player)) return;
            if (!hasEffect(player, "hua_xian_wei_jian", QueXieSpecialEffects.LV_HUA_XIAN)) return;

            Level level = player.m_9236_();
            // Swords are only spawned on the server side of the level.
            if (level.f_46443_) return;

            RandomSource random = level.m_213780_();
            // The bound is the array length, so the index always falls in 0..2.
            int color = SWORD_COLORS[random.m_188503_(SWORD_COLORS.length)];

            // The slash sword starts one block above the player, is owned by the player and deals
            // SWORD_DAMAGE. Its fallDown flag is false, which is what lets its hits pass the check
            // in onHit.
            BlisteringSwordsEntity sword = new BlisteringSwordsEntity(
                    SBAEmbed.BlisteringSwords, level);
            sword.m_146884_(player.m_20182_().m_82520_(0.0, 1.0, 0.0));
            sword.m_5602_(player);
            sword.setColor(color);
            sword.setRoll(0.0f);
            sword.setDamage(SWORD_DAMAGE);
            sword.setSpeed(2.0f);
            sword.setDelay(1);
            sword.setTracking(false);
            sword.setFallDown(false);
            sword.setQueXieTrail(true);
            sword.setOffset(Vec3.f_82478_);
            sword.m_7998_(player, true);
            level.m_7967_(sword);
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onHit(LivingHurtEvent event) {
        try {
            // The chain requires the damage's source entity to be a non-falling
            // BlisteringSwordsEntity owned by a ServerPlayer who still holds the blade at the
            // required level. The flight sword is also built with fallDown false, so its hits
            // qualify too.
            if (!(event.getSource().m_7640_() instanceof BlisteringSwordsEntity sword)) return;
            if (sword.isFallDown()) return;
            if (!(sword.m_19749_() instanceof ServerPlayer player)) return;
            if (!isQueXie(player)) return;
            if (!hasEffect(player, "hua_xian_wei_jian", QueXieSpecialEffects.LV_HUA_XIAN)) return;
            triggerStormSwords(player, event.getEntity());
        } catch (Throwable ignored) {
        }
    }

    private static void triggerStormSwords(ServerPlayer player, Entity target) {
        try {
            Level level = player.m_9236_();
            if (level.f_46443_) return;
            // The storm swords take the blade's own color code, falling back to 0x87CEFA when the
            // stack has no blade-state capability.
            int color = player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(ISlashBladeState::getColorCode).orElse(0x87CEFA);

            int swordCount = 6;
            int damage = 30;
            for (int i = 0; i < swordCount; i++) {
                EntityStormSwords sword = new EntityStormSwords(SlashBlade.RegistryEvents.StormSwords, level);
                sword.m_146884_(player.m_20182_());
                sword.m_5602_(player);
                sword.setColor(color);
                sword.setRoll(0.0f);
                sword.setDamage(damage);
                sword.m_7998_(target, true);
                // Delays are spread by 360 / swordCount: with 6 swords, i = 0..5 gives 0, 60, 120,
                // 180, 240 and 300.
                sword.setDelay(360 / swordCount * i);
                level.m_7967_(sword);
            }
            player.m_5496_(SoundEvents.f_11757_, 0.2f, 1.45f);
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        try {
            if (!(event.getEntity() instanceof Player player)) return;
            // This runs for every living player on whichever side ticks it. Eligibility needs the
            // player alive, holding the blade and at level LV_YU_JIAN or above.
            boolean shouldHaveFlight = player.m_6084_() && isQueXie(player)
                    && player.f_36078_ >= QueXieSpecialEffects.LV_YU_JIAN;
            // When instabuild is set, the records are dropped without touching the abilities, so
            // the game's own flight setting for that player is left alone.
            if (readInstabuild(player)) {
                if (FLIGHT_GRANTED.remove(player)) FLIGHT_PREV_MAYFLY.remove(player);
                return;
            }
            if (shouldHaveFlight) {
                // Only the first eligible tick saves the prior mayFly value and messages the
                // client; membership in FLIGHT_GRANTED stops later ticks from overwriting the
                // saved value.
                if (!FLIGHT_GRANTED.contains(player)) {
                    FLIGHT_PREV_MAYFLY.put(player, readMayFly(player));
                    FLIGHT_GRANTED.add(player);
                    if (player instanceof ServerPlayer sp) YuJianFlightChannel.send(sp, true);
                    System.out.println("[YuJian][" + (player.m_9236_().f_46443_ ? "CLI" : "SRV") + "] grant flight, lvl=" + player.f_36078_);
                }
                // Flight is reasserted on every eligible tick, so anything that clears it is
                // undone by the next tick.
                setFlight(player, true);
            } else if (FLIGHT_GRANTED.remove(player)) {
                Boolean prev = FLIGHT_PREV_MAYFLY.remove(player);
                restoreFlight(player, prev != null && prev);
                if (player instanceof ServerPlayer sp) YuJianFlightChannel.send(sp, false);
                System.out.println("[YuJian][" + (player instanceof ServerPlayer ? "SRV" : "CLI") + "] revoke flight");
            }
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        try {
            // Running only in the END phase gives one flight sword pass per server tick.
            if (event.phase != TickEvent.Phase.END) return;
            if (!(event.player instanceof ServerPlayer player)) return;
            boolean flightEligible = player.m_6084_() && isQueXie(player)
                    && player.f_36078_ >= QueXieSpecialEffects.LV_YU_JIAN;
            if (flightEligible) {
                Level level = player.m_9236_();
                BlisteringSwordsEntity active = FLIGHT_SWORD.get(player);
                // A live sword that is in another level or not ridden by its player is discarded
                // and forgotten, which forces a fresh spawn below.
                if (active != null && active.m_6084_() && (active.m_9236_() != level || active.m_20202_() != player)) {
                    active.m_142687_(Entity.RemovalReason.DISCARDED);
                    FLIGHT_SWORD.remove(player);
                    active = null;
                }
                if (active == null || !active.m_6084_()) {
                    // Before spawning, leftover swords owned or ridden by this player are cleared,
                    // so only the new one remains. The excluded sword is null or already dead at
                    // this point.
                    cleanupResidualSwords(player, level, active);
                    BlisteringSwordsEntity fresh = spawnFlightSword(player);
                    if (fresh != null) {
                        FLIGHT_SWORD.put(player, fresh);
                        LOGGER.info("[YuJian] spawned flight sword for {}, total passengers={}",
                                player.m_7755_().getString(), player.m_20197_().size());
                    }
                }
            } else {
                // Losing eligibility in any way (death, switching items, level drop) discards the
                // sword and clears the stored yaw.
                removeFlightSword(player);
                FLIGHT_SWORD_YAW.remove(player);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A player who logs out (before being saved) or whose entity is replaced at respawn gives back
     * the flight granted here; the old Player's records and flight sword are dropped.
     */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Player instances are map keys, so the logged-out instance's entries must be removed
        // here.
        forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The clone event carries the old instance, whose entries are dropped; the new instance is
        // granted afresh by the next living tick if it is eligible.
        forget(event.getOriginal());
    }

    /**
     * This mirrors the revoke branch of onLivingTick, then discards the tracked flight sword on
     * the server.
     */
    private static void forget(Player player) {
        try {
            if (FLIGHT_GRANTED.remove(player)) {
                Boolean prev = FLIGHT_PREV_MAYFLY.remove(player);
                restoreFlight(player, prev != null && prev);
            }
            if (player instanceof ServerPlayer sp) removeFlightSword(sp);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A failed lookup or read reports false, which lets the flight logic go ahead.
     */
    private static boolean readInstabuild(Player player) {
        try {
            Abilities abilities = player.m_150110_();
            // The lookup is cached after the first call; if no field is found it stays null and is
            // retried on each call.
            if (FLIGHT_INSTABUILD == null) FLIGHT_INSTABUILD = findFlightField(abilities.getClass(), "f_35937_", "instabuild");
            return FLIGHT_INSTABUILD != null && FLIGHT_INSTABUILD.getBoolean(abilities);
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean readMayFly(Player player) {
        try {
            Abilities abilities = player.m_150110_();
            // A read failure reports false, so a later restore would turn mayFly off.
            if (FLIGHT_MAYFLY == null) FLIGHT_MAYFLY = findFlightField(abilities.getClass(), "f_35936_", "mayFly");
            return FLIGHT_MAYFLY != null && FLIGHT_MAYFLY.getBoolean(abilities);
        } catch (Throwable t) {
            return false;
        }
    }

    private static void setFlight(Player player, boolean on) {
        try {
            Abilities abilities = player.m_150110_();
            // Both handles are re-resolved only while FLIGHT_FLYING is null, so once it is found
            // neither is looked up again.
            if (FLIGHT_FLYING == null) {
                FLIGHT_MAYFLY = findFlightField(abilities.getClass(), "f_35936_", "mayFly");
                FLIGHT_FLYING = findFlightField(abilities.getClass(), "f_35935_", "flying");
            }
            if (FLIGHT_MAYFLY != null) FLIGHT_MAYFLY.setBoolean(abilities, on);
            if (FLIGHT_FLYING != null) FLIGHT_FLYING.setBoolean(abilities, on);
        } catch (Throwable ignored) {
        }
        // This call runs even if the reflective writes failed, because it sits outside the try.
        if (player instanceof ServerPlayer sp) sp.m_6885_();
    }

    /**
     * mayFly gets back its saved value, forced to true if instabuild is set; flying is always
     * cleared.
     */
    private static void restoreFlight(Player player, boolean prevMayFly) {
        try {
            Abilities abilities = player.m_150110_();
            if (FLIGHT_FLYING == null) {
                FLIGHT_MAYFLY = findFlightField(abilities.getClass(), "f_35936_", "mayFly");
                FLIGHT_FLYING = findFlightField(abilities.getClass(), "f_35935_", "flying");
                FLIGHT_INSTABUILD = findFlightField(abilities.getClass(), "f_35937_", "instabuild");
            }
            // With prevMayFly false and instabuild true, mayFly ends up true while flying ends up
            // false.
            boolean instabuild = FLIGHT_INSTABUILD != null && FLIGHT_INSTABUILD.getBoolean(abilities);
            if (FLIGHT_MAYFLY != null) FLIGHT_MAYFLY.setBoolean(abilities, prevMayFly || instabuild);
            if (FLIGHT_FLYING != null) FLIGHT_FLYING.setBoolean(abilities, false);
        } catch (Throwable ignored) {
        }
        if (player instanceof ServerPlayer sp) sp.m_6885_();
    }

    // Returns the first public field found among the given names (obfuscated first, then mapped)
    private static Field findFlightField(Class<?> cls, String... names) {
        // Names are tried in order and the first match wins; getField only sees public fields,
        // including inherited ones, and null means none matched.
        for (String name : names) {
            try {
                Field field = cls.getField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Returns null on the client side or on any exception; the caller then stores nothing and
     * retries on the next tick.
     */
    private static BlisteringSwordsEntity spawnFlightSword(ServerPlayer player) {
        try {
            Level level = player.m_9236_();
            if (level.f_46443_) return null;
            BlisteringSwordsEntity sword = new BlisteringSwordsEntity(
                    SBAEmbed.BlisteringSwords, level);
            // The sword spawns half a block below the player, with zero speed, a very long delay
            // and double render scale. It takes the player's yaw with pitch zero, so it stays
            // under the player instead of launching.
            sword.m_146884_(player.m_20182_().m_82520_(0.0, -0.5, 0.0));
            sword.m_5602_(player);
            sword.setColor(0xFFFFFF);
            sword.setRoll(0.0f);
            sword.setDamage(1.0);
            sword.setSpeed(0.0f);
            sword.setDelay(999999);
            sword.setTracking(false);
            sword.setFallDown(false);
            sword.setQueXieTrail(true);
            sword.setRenderScale(2.0f);
            sword.setOffset(new Vec3(0.0, -0.3, 0.0));
            sword.m_146922_(player.m_146908_());
            sword.m_146926_(0.0f);
            // This sword is added to the level before the riding call, the reverse of the order
            // used in onDoSlash.
            level.m_7967_(sword);
            sword.m_7998_(player, true);
            return sword;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void removeFlightSword(ServerPlayer player) {
        // The map entry is removed even when the sword is already dead; the discard and the log
        // only happen for a live sword.
        BlisteringSwordsEntity sword = FLIGHT_SWORD.remove(player);
        if (sword != null && sword.m_6084_()) {
            sword.m_142687_(Entity.RemovalReason.DISCARDED);
            LOGGER.info("[YuJian] removed flight sword for {}", player.m_7755_().getString());
        }
    }

    private static void cleanupResidualSwords(ServerPlayer player, Level level, BlisteringSwordsEntity exclude) {
        try {
            if (level == null || level.f_46443_) return;
            Vec3 pos = player.m_20182_();
            // The search box is 32 blocks wide on each horizontal axis and 16 tall, centered on
            // the player, and keeps only BlisteringSwordsEntity instances.
            List<Entity> nearby = level.m_6249_(player,
                    new AABB(pos.f_82479_ - 16, pos.f_82480_ - 8, pos.f_82481_ - 16,
                            pos.f_82479_ + 16, pos.f_82480_ + 8, pos.f_82481_ + 16),
                    e -> e instanceof BlisteringSwordsEntity);
            int cleaned = 0;
            for (Entity e : nearby) {
                if (e == exclude) continue;
                BlisteringSwordsEntity sword = (BlisteringSwordsEntity) e;
                // A sword counts as residual if its owner or the entity it rides is this player;
                // other players' swords are left alone.
                boolean owned = sword.m_19749_() == player
                        || sword.m_20202_() == player;
                if (owned) {
                    sword.m_142687_(Entity.RemovalReason.DISCARDED);
                    cleaned++;
                }
            }
            if (cleaned > 0) {
                LOGGER.info("[YuJian] cleaned {} residual sword(s) for {}", cleaned, player.m_7755_().getString());
            }
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // This counts down each cooldown. An entry set to 200 at tick T reaches 1 at T+199 and is
        // removed at T+200, before the guard check below, so the guard can fire again that same
        // tick.
        GUARD_COOLDOWNS.entrySet().removeIf(entry -> {
            int remain = entry.getValue() - 1;
            if (remain <= 0) return true;
            entry.setValue(remain);
            return false;
        });
        // Cooldowns end early for players who died, switched away from the blade or lost the
        // level, so the guard resets when they come back.
        GUARD_COOLDOWNS.entrySet().removeIf(entry ->
                !entry.getKey().m_6084_() || !isQueXie(entry.getKey()) || !hasEffect(entry.getKey(), "jian_guang_hu_ti", QueXieSpecialEffects.LV_JIAN_GUANG));
        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!player.m_6084_() || !isQueXie(player)) continue;
            if (!hasEffect(player, "jian_guang_hu_ti", QueXieSpecialEffects.LV_JIAN_GUANG)) continue;
            Level level = player.m_9236_();
            if (level.f_46443_) continue;
            Vec3 pos = player.m_20182_();
            List<Entity> nearby = level.m_6249_(player,
                    new AABB(pos.f_82479_ - GUARD_RADIUS, pos.f_82480_ - GUARD_RADIUS, pos.f_82481_ - GUARD_RADIUS,
                            pos.f_82479_ + GUARD_RADIUS, pos.f_82480_ + GUARD_RADIUS, pos.f_82481_ + GUARD_RADIUS),
                    e -> e instanceof LivingEntity le && le.m_6084_() && e != player && !(e instanceof Player) && e instanceof Enemy);
            // The guard fires at most once per cooldown and pushes every living non-player Enemy
            // within a 3-block cube at once.
            if (!nearby.isEmpty() && !GUARD_COOLDOWNS.containsKey(player)) {
                boolean triggered = false;
                for (Entity e : nearby) {
                    // Each enemy gets a unit direction away from the player scaled by 1.6, plus
                    // 0.6 upward. An enemy due east becomes (1.6, 0.6, 0). A degenerate direction
                    // falls back to straight up, giving (0, 2.2, 0).
                    Vec3 dir = e.m_20182_().m_82546_(pos).m_82541_();
                    if (dir.m_82556_() < 0.0001) dir = new Vec3(0.0, 1.0, 0.0);
                    e.m_20256_(dir.m_82490_(1.6).m_82520_(0.0, 0.6, 0.0));
                    triggered = true;
                }
                if (triggered) GUARD_COOLDOWNS.put(player, GUARD_COOLDOWN);
            }

            // This check uses a separate, higher level gate than the guard and can fire while the
            // guard is on cooldown.
            if (hasEffect(player, "xian_jian_po_wan_fa", QueXieSpecialEffects.LV_XIAN_JIAN)) {
                Vec3 center = player.m_20182_();
                List<Entity> enemies = level.m_6249_(player,
                        new AABB(center.f_82479_ - YISHANG_RANGE, center.f_82480_ - YISHANG_RANGE, center.f_82481_ - YISHANG_RANGE,
                                center.f_82479_ + YISHANG_RANGE, center.f_82480_ + YISHANG_RANGE, center.f_82481_ + YISHANG_RANGE),
                        e -> e instanceof LivingEntity le && le.m_6084_() && e != player && !(e instanceof Player) && e instanceof Enemy);
                for (Entity e : enemies) {
                    if (e instanceof LivingEntity le) {
                        // The effect lasts YISHANG_DURATION (40) ticks and is reapplied every
                        // server tick to enemies in the 64-block cube, so it lapses 40 ticks after
                        // an enemy leaves range.
                        le.m_7292_(new MobEffectInstance(HoarfrostEffects.YISHANG.get(), YISHANG_DURATION, 0, false, false, false));
                    }
                }
            }
        }
    }
}
