/*
 * Runs the distributed_array slash art on the server. start spawns one anchor sword per OFFSETS
 * entry, records the player in ACTIVE and ANCHORS, and grants flight by writing Abilities fields
 * through reflection plus a packet to the client. onServerTick then counts each active player
 * down, firing a volley from every anchor each tick and finally launching the anchors themselves,
 * or calls stop early if the anchors are gone, the player is not alive, or the art's blade is no
 * longer held. stop discards anchors, restores the mayFly value saved in PREV_MAYFLY and lands the
 * player. All state is static and keyed by ServerPlayer, and the reflective fields are looked up
 * once and cached.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * distributed_array 斩击术的服务端状态。
 *
 * <p>状态机:
 * <ul>
 *   <li>启动: 在玩家身边生成 4 把作为锚点的 {@link BlisteringSwordsEntity}, 计时 80 tick,
 *       非创造模式时给予飞行</li>
 *   <li>持续: 每 tick 从各锚点位置各发射一把飞剑, 并保持飞行</li>
 *   <li>计时结束: 锚点剑全部发射, 恢复飞行状态</li>
 *   <li>松手 / 死亡: 移除锚点剑, 恢复飞行状态</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class DistributedArrayHandler {

    /**
     * start stores 80 and each tick subtracts one before testing, so volleys fire at counts 79
     * down to 1 (79 volleys of up to four shots), and the anchors launch on the 80th tick.
     */
    private static final int DURATION_TICKS = 80;
    private static final int SHOT_INTERVAL       = 3;
    private static final int SHOT_INTERVAL_INNER = 2;

    // 飞剑颜色
    private static final int FIRE_COLOR          = 0xFF5555FF;

    // 飞剑伤害
    private static final double   SHOT_DAMAGE    = 7.0;

    // 锚点剑相对玩家的偏移
    private static final Vec3[] OFFSETS = new Vec3[] {
            new Vec3(-0.8, 1.3, -0.4),
            new Vec3( 0.8, 1.3, -0.4),
            new Vec3(-1.6, 0.8, -0.4),
            new Vec3( 1.6, 0.8, -0.4)
    };

    // 激活中的玩家 → 剩余 tick
    private static final Map<ServerPlayer, Integer> ACTIVE = new HashMap<>();

    // 玩家 → 锚点剑, 停止时移除
    private static final Map<ServerPlayer, List<BlisteringSwordsEntity>> ANCHORS = new HashMap<>();

    // ---- 飞行: 通过反射直接写 Abilities.mayFly/flying 字段 ----
    // 授予飞行前的 mayFly 原值, 停止时还原
    private static final Map<ServerPlayer, Boolean> PREV_MAYFLY = new HashMap<>();
    /**
     * Null means not yet looked up or lookup failed; ensureFlightFields retries only while this is
     * null.
     */
    private static java.lang.reflect.Field MAYFLY_FIELD;
    /**
     * Looked up in the same call as MAYFLY_FIELD, so if that lookup succeeds and this one fails,
     * it is never retried and stays null.
     */
    private static java.lang.reflect.Field FLYING_FIELD;

    // Abilities.instabuild, 用于判断创造模式
    private static java.lang.reflect.Field INSTABUILD_FIELD;

    // 向客户端同步飞行开关的通道
    private static final SimpleChannel FLIGHT_CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("scorchfrost", "distributed_array_flight"))
            .networkProtocolVersion(() -> "1")
            .clientAcceptedVersions(s -> true)
            .serverAcceptedVersions(s -> true)
            .simpleChannel();

    static {
        // One message type with discriminator 0; the channel builder accepts any protocol version
        // on both sides.
        FLIGHT_CHANNEL.registerMessage(0, FlightS2CPacket.class,
                FlightS2CPacket::encode, FlightS2CPacket::decode, FlightS2CPacket::handle);
    }

    private DistributedArrayHandler() {}

    /** 启动。由 DistributedArraySA.doArts 调用。 */
    public static void start(ServerPlayer player) {
        Level world = player.m_9236_();
        // Returning here leaves the maps untouched, so a client-side call starts nothing.
        if (world.f_46443_) return; // 仅服务端

        // 先清理上一次可能残留的状态
        stop(player);

        // The stop above runs even with nothing active. Every start therefore lands the player,
        // gives slow falling and sends a flight-off packet before the new flight-on.
        List<BlisteringSwordsEntity> swords = new java.util.ArrayList<>();
        // Four offsets give four anchors, which matches the 0..4 range fireVolley is called with.
        for (Vec3 offset : OFFSETS) {
            BlisteringSwordsEntity sw = new BlisteringSwordsEntity(
                    SBAEmbed.BlisteringSwords, world);
            sw.m_146884_(player.m_20182_());
            sw.m_5602_(player);
            sw.setColor(FIRE_COLOR);
            sw.setRoll(0.0f);
            // 锚点本身不造成伤害
            sw.setDamage(0.0);
            sw.m_7998_(player, true);
            // The anchors wait for the doFire calls in onServerTick; on early stop they are
            // discarded instead of fired.
            sw.setDelay(999999);               // 等待 doFire() 才发射
            sw.setOffset(offset);
            world.m_7967_(sw);
            swords.add(sw);
        }
        // Both maps are written together; onServerTick stops a player whose ACTIVE entry has no
        // ANCHORS list.
        ANCHORS.put(player, swords);
        ACTIVE.put(player, DURATION_TICKS);

        Abilities abilities = player.m_150110_();
        ensureFlightFields(abilities);
        // 创造模式不改动飞行
        if (!isInstabuild(abilities)) {
            grantFlight(player);
            sendFlight(player, true);
        }
    }

    /** 停止并通知客户端关闭飞行。 */
    public static void stop(ServerPlayer player) {
        stop(player, true);
    }

    /**
     * Removing from ACTIVE is a no-op when called from onServerTick, because the iterator has
     * already removed the entry; an actual removal from the map there would break the running
     * iteration. sendOnRemove is false only on the expiry path, where no flight-off packet is
     * sent.
     */
    public static void stop(ServerPlayer player, boolean sendOnRemove) {
        List<BlisteringSwordsEntity> swords = ANCHORS.remove(player);
        if (swords != null) {
            for (BlisteringSwordsEntity s : swords) {
                // Each anchor is discarded on its own so one failure does not leave the rest in
                // the world.
                try { s.m_146870_(); } catch (Throwable ignored) {}
            }
        }
        ACTIVE.remove(player);
        // 还原 mayFly 并强制降落
        revokeFlight(player);
        // 给缓降作为落地缓冲
        giveSlowFalling(player);
        if (sendOnRemove) sendFlight(player, false);
    }

    /** 缓冲降落: 给 10 秒缓降。 */
    private static void giveSlowFalling(ServerPlayer player) {
        // 200 ticks at amplifier 0 is ten seconds of Slow Falling at level I, covering the fall
        // after flying is switched off.
        try {
            MobEffect slowFalling = ForgeRegistries.MOB_EFFECTS.getValue(
                    new ResourceLocation("minecraft:slow_falling"));
            if (slowFalling != null) {
                player.m_7292_(new MobEffectInstance(slowFalling, 200, 0, false, false, true));
            }
        } catch (Throwable ignored) {}
    }

    /** 向该玩家客户端发送飞行开关。 */
    private static void sendFlight(ServerPlayer player, boolean enable) {
        // Sends only to this player's client; a send failure is ignored and the server-side flags
        // stay as set.
        try {
            FLIGHT_CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new FlightS2CPacket(enable));
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering on END makes the countdown run once per server tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<ServerPlayer, Integer>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ServerPlayer, Integer> e = it.next();
            ServerPlayer player = e.getKey();
            List<BlisteringSwordsEntity> swords = ANCHORS.get(player);
            if (swords == null || !player.m_6084_() || !isHoldingArrayBlade(player)) {
                // 锚点丢失 / 死亡 / 松手 → 停止
                it.remove();
                stop(player);
                continue;
            }
            // Example: an entry at 2 becomes 1 and fires a volley; on the next tick it becomes 0
            // and the anchors launch.
            int left = e.getValue() - 1;
            if (left <= 0) {
                // 计时结束: 锚点剑全部发射
                it.remove();
                for (BlisteringSwordsEntity s : swords) {
                    try {
                        // Anchors were spawned with 0 damage, so they get SHOT_DAMAGE only now,
                        // just before launching.
                        s.setDamage(SHOT_DAMAGE);
                        s.doFire();
                    } catch (Throwable ignored) {}
                }
                // 发射后的锚点剑自行飞出, 不随停止移除
                ANCHORS.remove(player);
                stop(player, false);
            } else {
                e.setValue(left);
                // Re-granting every tick restores flight if the flags were changed in between;
                // PREV_MAYFLY keeps the first value recorded.
                grantFlight(player);
                fireVolley(player, swords, 0, 4);
            }
        }
    }

    /** 从锚点 [from, to) 的位置各发射一把新飞剑。 */
    private static void fireVolley(ServerPlayer player, List<BlisteringSwordsEntity> swords, int from, int to) {
        // Indices from..to are clamped to the list size, so a shorter list fires fewer shots
        // without error.
        Level world = player.m_9236_();
        if (world.f_46443_) return;
        if (swords.isEmpty()) return;

        for (int i = from; i < to && i < swords.size(); i++) {
            BlisteringSwordsEntity anchor = swords.get(i);
            try {
                BlisteringSwordsEntity shot = new BlisteringSwordsEntity(
                        SBAEmbed.BlisteringSwords, world);
                // Each shot starts where its anchor currently is and copies the anchor's offset,
                // so the anchors act as four fixed launch points.
                shot.m_146884_(anchor.m_20182_());   // 从锚点位置出发
                shot.m_5602_(player);
                shot.setColor(FIRE_COLOR);
                shot.setRoll(0.0f);
                shot.setDamage(SHOT_DAMAGE);
                shot.setSpeed(2.0F);
                shot.m_7998_(player, true);
                shot.setOffset(anchor.getOffset());  // 沿用锚点偏移
                world.m_7967_(shot);
                // Fired right after spawning, unlike the anchors, so each shot leaves on the same
                // tick.
                shot.doFire();
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Either hand counts, and the blade is matched only by its slash-art key, the same string as
     * DistributedArraySA.ID; doArts, by contrast, requires a particular blade in the main hand.
     */
    private static boolean isHoldingArrayBlade(ServerPlayer player) {
        try {
            for (InteractionHand hand : new InteractionHand[] {
                    InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND }) {
                ItemStack stack = player.m_21120_(hand);
                if (stack.m_41720_() instanceof mods.flammpfeil.slashblade.item.ItemSlashBlade) {
                    mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState state =
                            stack.getCapability(mods.flammpfeil.slashblade.item.ItemSlashBlade.BLADESTATE).orElse(null);
                    if (state == null) continue;
                    ResourceLocation arts = state.getSlashArtsKey();
                    if (arts != null && "scorchfrost:distributed_array".equals(arts.toString())) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
            // 取不到 stack/capability 时视为未持有
        }
        return false;
    }

    // ---- 飞行辅助: 集中处理 mayFly/flying 状态(反射) ----
    /** 第一次调用时反射获取 Abilities.mayFly/flying 字段, 后续复用。 */
    private static void ensureFlightFields(Abilities abilities) {
        if (MAYFLY_FIELD != null) return;
        // The names are tried in order and the first one found is used; if none is found the field
        // stays null and the flight helpers skip it.
        MAYFLY_FIELD  = findField(abilities.getClass(), "f_35936_", "mayFly");
        FLYING_FIELD  = findField(abilities.getClass(), "f_35935_", "flying");
    }

    /** 记下原 mayFly 后置 mayFly=flying=true(创造模式跳过)。 */
    private static void grantFlight(ServerPlayer player) {
        try {
            Abilities abilities = player.m_150110_();
            ensureFlightFields(abilities);
            if (isInstabuild(abilities)) return; // 创造模式不改动
            if (MAYFLY_FIELD != null) {
                // Recorded only once per activation, because grantFlight runs every tick and would
                // otherwise overwrite the original with true.
                if (!PREV_MAYFLY.containsKey(player)) PREV_MAYFLY.put(player, MAYFLY_FIELD.getBoolean(abilities));
                MAYFLY_FIELD.setBoolean(abilities, true);
            }
            if (FLYING_FIELD != null) {
                FLYING_FIELD.setBoolean(abilities, true);
            }
            syncAbilities(player);
        } catch (Throwable ignored) {}
    }

    /** 还原 mayFly 并强制降落(创造模式跳过)。 */
    private static void revokeFlight(ServerPlayer player) {
        try {
            Abilities abilities = player.m_150110_();
            ensureFlightFields(abilities);
            if (isInstabuild(abilities)) {
                // 创造模式: 只丢弃记录, 不改动 mayFly/flying
                PREV_MAYFLY.remove(player);
                return;
            }
            // Removing the record also resets it, so the next activation records mayFly afresh.
            Boolean prev = PREV_MAYFLY.remove(player);
            // With no record nothing was granted, so mayFly stays as it is.
            if (MAYFLY_FIELD != null && prev != null) MAYFLY_FIELD.setBoolean(abilities, prev);
            if (FLYING_FIELD != null) FLYING_FIELD.setBoolean(abilities, false); // 强制降落
            syncAbilities(player);
        } catch (Throwable ignored) {}
    }

    /** 读取 Abilities.instabuild(创造模式标志)。 */
    private static boolean isInstabuild(Abilities abilities) {
        try {
            if (INSTABUILD_FIELD == null) {
                // A failed lookup leaves this null and is retried on every call; until it succeeds
                // the player is treated as not creative.
                INSTABUILD_FIELD = findField(abilities.getClass(), "f_35934_", "instabuild");
            }
            return INSTABUILD_FIELD != null && INSTABUILD_FIELD.getBoolean(abilities);
        } catch (Throwable t) { return false; }
    }

    /** 反射调用 Player.onUpdateAbilities() (SRG m_150116_) 同步能力状态。 */
    private static void syncAbilities(ServerPlayer player) {
        try {
            if (ON_UPDATE_ABILITIES == null) {
                // If neither method name exists, the exception is caught below, the method stays
                // null, and the lookup is retried on the next call.
                try { ON_UPDATE_ABILITIES = Player.class.getDeclaredMethod("m_150116_"); }
                catch (NoSuchMethodException e) { ON_UPDATE_ABILITIES = Player.class.getDeclaredMethod("onUpdateAbilities"); }
                if (ON_UPDATE_ABILITIES != null) ON_UPDATE_ABILITIES.setAccessible(true);
            }
            if (ON_UPDATE_ABILITIES != null) ON_UPDATE_ABILITIES.invoke(player);
        } catch (Throwable ignored) {}
    }
    /**
     * Declared after its use; as a static field it starts as null, which marks the method as not
     * yet found.
     */
    private static java.lang.reflect.Method ON_UPDATE_ABILITIES;

    /** 按多个 SRG/映射名依次查找字段, 找不到返回 null。 */
    private static java.lang.reflect.Field findField(Class<?> cls, String... names) {
        // getDeclaredField searches only the given class, not its superclasses, so the names must
        // be declared on the runtime class of the Abilities object.
        for (String n : names) {
            try {
                java.lang.reflect.Field f = cls.getDeclaredField(n);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignore) {}
        }
        return null;
    }

    /** 玩家是否处于激活状态。 */
    public static boolean isActive(ServerPlayer player) {
        // True from start until stop or expiry removes the player's entry.
        return ACTIVE.containsKey(player);
    }
}
