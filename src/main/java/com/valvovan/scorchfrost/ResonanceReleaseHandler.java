/*
 * Runs a timed area skill on the server for players who started it. start records a per-player
 * tick countdown, and onServerTick counts it down and calls tickPlayer each tick while the player
 * still holds a qualifying blade. tickPlayer draws a rotating star array above the player, then
 * handles every hostile living entity within a horizontal radius: it freezes it, draws rings and a
 * light column over it, and on every second qualifying tick drops a pair of locked-on flying
 * swords from the array's height. onHurt adds a lightning strike when one of those swords hurts
 * something while its owner's effect is still running. Both animation phases and both maps are
 * static and shared by all players.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class ResonanceReleaseHandler {
    private ResonanceReleaseHandler() {}

    /**
     * This is a shared id: the registry binds the slash art to it, and isHoldingQuexie compares
     * the blade's current art key against it.
     */
    public static final ResourceLocation RESONANCE_RELEASE_ID =
            new ResourceLocation("scorchfrost", "resonance_release");

    // ================== 参数区 ==================
    private static final int DURATION = 300;          // 持续 15 秒
    /**
     * RANGE is used both as the half-size of the cube for the entity query and as the horizontal
     * radius filter. Targets therefore lie within 28 blocks horizontally and within 28 blocks
     * vertically.
     */
    private static final double RANGE = 28.0;         // 作用范围
    /**
     * The height is added to the top of the target's bounding box, not to its position.
     */
    private static final double RING_HEIGHT = 6.0;    // 圈离头顶 6 格

    // 星阵
    private static final double STAR_HEIGHT = 16.0;
    private static final double STAR_RADIUS = RANGE;
    /**
     * These points sit on the white circle at radius RANGE + 0.6. 220 points over about 180 blocks
     * of circumference puts one roughly every 0.82 blocks.
     */
    private static final int STAR_RING_PARTICLES = 220;
    /**
     * The star turns 0.008 rad per server tick, about 785 ticks per full turn. Over the 299 ticks
     * a player's effect runs, the outer star turns a little over a third of a circle.
     */
    private static final double STAR_ROTATE_SPEED = 0.008;

    // 飞剑：每 2 tick 一对
    private static final int SWORD_INTERVAL = 2;
    /**
     * This value is handed to each sword through setDamage. Each target gets two swords per
     * volley.
     */
    private static final double SWORD_DAMAGE = 100.0;
    private static final float SWORD_SPEED = 0.8f;

    // 飞剑颜色（随机取一种）
    private static final int[] SWORD_COLORS = {
            0x87CEFA,
            0x4FC3F7,
            0x55FF55
    };

    private static final Vector3f[] SWORD_RGB = {
            new Vector3f(0.53f, 0.81f, 0.98f), // 浅蓝
            new Vector3f(0.31f, 0.76f, 0.97f), // 深一点的蓝
            new Vector3f(0.33f, 1.00f, 0.33f)  // 亮绿色（≈ #54FF54）
    };

    // 颜色
    private static final Vector3f LIGHT_BLUE_RGB = new Vector3f(0.53f, 0.81f, 0.98f);
    private static final Vector3f WHITE_RGB      = new Vector3f(1.0f, 1.0f, 1.0f);
    private static final Vector3f DEEP_BLUE_RGB  = new Vector3f(0.08f, 0.40f, 0.75f);
    private static final Vector3f GREEN_RGB      = new Vector3f(0.33f, 1.00f, 0.33f);

    // 锁定圈：两层，白 / 绿
    private static final double[] RING_RADIUS = { 1.4, 3.2 };
    private static final Vector3f[] RING_COLOR = { WHITE_RGB, GREEN_RGB };
    private static final float[] RING_SIZE = { 1.5f, 1.6f };
    /**
     * Index 0 (24 points) is used by both the white overhead ring and the foot ring. Index 1 (40
     * points) is used by the green overhead ring.
     */
    private static final int[] RING_COUNT = { 24, 40 };
    /**
     * This many radians are added to phase each server tick, so the rings make a full turn in
     * about 52 ticks (2π / 0.12).
     */
    private static final double RING_SPEED = 0.12;

    // ================== 状态 ==================
    private static final Map<ServerPlayer, Integer> ACTIVE = new HashMap<>();
    /**
     * ACTIVE holds the remaining ticks for each player. SWORD_ACC counts the ticks with targets
     * since that player's last volley. start resets both entries, and both are removed together
     * when the effect ends.
     */
    private static final Map<ServerPlayer, Integer> SWORD_ACC = new HashMap<>();

    /**
     * Rotation angle for the lock rings, foot rings and anchor mini-ring. It advances once per
     * server tick even when no player is active, and it is shared, so every player's rings turn in
     * step.
     */
    private static double phase = 0.0;
    /**
     * Rotation angle for the star layers. It follows the same rule as phase: shared and always
     * advancing.
     */
    private static double starPhase = 0.0;

    // ================== 入口 ==================
    public static void start(ServerPlayer player) {
        // Calls on the client side return without touching the maps. Calling start again while the
        // effect is active resets the countdown to DURATION and the volley counter to 0 instead of
        // stacking.
        if (player.m_9236_().f_46443_) return;
        ACTIVE.put(player, DURATION);
        SWORD_ACC.put(player, 0);
    }

    /**
     * Returns true from start until onServerTick removes the entry; onHurt uses the same map
     * check.
     */
    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.containsKey(player);
    }

    // ================== 主循环 ==================
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both the START and END phases. Filtering to END makes the phases
        // and countdowns advance once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        phase += RING_SPEED;
        starPhase += STAR_ROTATE_SPEED;

        // An explicit iterator is used so that entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<ServerPlayer, Integer>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ServerPlayer, Integer> entry = it.next();
            ServerPlayer player = entry.getKey();
            // The effect ends early when the player is no longer alive or stops holding a
            // qualifying blade. SWORD_ACC is cleared at the same time so no stale counter stays
            // behind.
            if (player == null || !player.m_6084_() || !isHoldingQuexie(player)) {
                it.remove();
                SWORD_ACC.remove(player);
                continue;
            }
            // The countdown is decremented before it is checked. start stores 300, the first tick
            // leaves 299 and runs tickPlayer, and the 300th tick reaches 0 and removes the entry,
            // so tickPlayer runs 299 times.
            int left = entry.getValue() - 1;
            if (left <= 0) {
                it.remove();
                SWORD_ACC.remove(player);
                continue;
            }
            entry.setValue(left);
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        Level level = player.m_9236_();
        // The level type is checked again because the particle spawning, entity query and sword
        // spawning below all need a ServerLevel.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) return;

        Vec3 pos = player.m_20182_();
        double px = pos.f_82479_;
        double py = pos.f_82480_;
        double pz = pos.f_82481_;

        // 星阵高度中心
        double starY = py + STAR_HEIGHT;
        // The big array, the per-target columns, the anchors and the swords all use starY, so
        // changing STAR_HEIGHT moves all of them together.
        spawnStarArray(serverLevel, px, starY, pz);
        // 玩家脚下的小星阵，反向旋转
        drawSquareStar(serverLevel, px, py, pz, 3.0 * 0.7071, -starPhase);

        // 待锁定范围（水平圆形）
        AABB box = new AABB(
                px - RANGE, py - RANGE, pz - RANGE,
                px + RANGE, py + RANGE, pz + RANGE
        );
        // The box is a cube, so the predicate's horizontal check cuts it down to a cylinder. For
        // example, an entity 20 blocks east and 20 north is inside the box but gives 400 + 400 =
        // 800 > 784, so it is skipped.
        double radiusSq = RANGE * RANGE;

        // The query returns the entities in the box, other than the player, that pass both the
        // hostility test and the horizontal distance test.
        List<Entity> targets = serverLevel.m_6249_(
                player, box,
                e -> isHostileToPlayer(player, e)
                        && ((e.m_20185_() - px) * (e.m_20185_() - px)
                        + (e.m_20189_() - pz) * (e.m_20189_() - pz) <= radiusSq)
        );

        // With no targets the method returns before touching SWORD_ACC. Idle ticks therefore don't
        // count toward the next volley, and only the star arrays are drawn.
        if (targets.isEmpty()) {
            return;
        }

        // 飞剑间隔：
        //  - tickPlayer 每被 onServerTick 调用就是一帧
        //  - 用 SWORD_ACC 记录累计帧数，到达 SWORD_INTERVAL 就召唤一对飞剑
        int acc = SWORD_ACC.getOrDefault(player, 0) + 1;
        // Trace with acc starting at 0: the first tick with targets gives acc 1 and no swords. The
        // second gives 2, spawns swords and resets acc to 0. Volleys therefore come on every
        // second tick that has targets.
        boolean spawnSwordsNow = acc >= SWORD_INTERVAL;
        if (spawnSwordsNow) {
            acc = 0;
        }
        SWORD_ACC.put(player, acc);

        // 针对每个敌人：冻结 + 锁定圈 + 光柱 + （间隔到时）飞剑
        for (Entity e : targets) {
            if (!(e instanceof LivingEntity living)) continue;

            // A 冻结 + 硬直
            freeze(living);

            double ex = living.m_20185_();
            // The ring height is measured from the top of the bounding box, so taller mobs get a
            // higher ring.
            double ey = living.m_20191_().f_82292_ + RING_HEIGHT;
            double eyFeet = living.m_20191_().f_82289_;   // 敌人脚下高度
            double ez = living.m_20189_();

            // B 高空圈（头顶上 6 格）
            spawnRings(serverLevel, ex, ey, ez);
            // B‑2 贴地圈（脚下一圈，小一点）
            spawnFootRings(serverLevel, ex, eyFeet, ez);

            // C 光柱
            spawnBeam(serverLevel, ex, starY, ez);

            // D 飞剑（每 interval 一对）
            if (spawnSwordsNow) {
                // 飞剑生成点的粒子锚点
                spawnSwordAnchorParticles(serverLevel, ex, starY, ez);
                // Each target gets its own pair within the same volley, so N targets mean 2N
                // swords per volley.
                spawnSwordPair(player, serverLevel, living, ex, starY, ez);
            }
        }
    }

    // 玩家一律排除，Enemy 一律算敌对，其余交给 TargetSelector 判定
    private static boolean isHostileToPlayer(ServerPlayer player, Entity e) {
        if (!(e instanceof LivingEntity living)) return false;
        if (!living.m_6084_()) return false;
        if (living == player) return false;
        // Every player is excluded, not only the caster.
        if (living instanceof Player) return false;

        // 普通 Monster 一律算敌对
        if (living instanceof Enemy) {
            return true;
        }

        // Entities that aren't Enemy fall back to SlashBlade's TargetSelector check, with the
        // player as the attacker. Any exception from that check counts as not hostile.
        try {
            // 其他类型（SBA Boss / 自定义怪物等）走同一套目标判定逻辑
            return TargetSelector.test.m_26885_(player, living);
        } catch (Throwable ignored) {
            // 如果 API 对不上，就只打普通 Monster
            return false;
        }
    }

    // ================== 冻结 ==================
    private static void freeze(LivingEntity entity) {
        try {
            MobEffect slow = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft", "slowness"));
            if (slow != null) {
                // Applies Slowness at amplifier 9 for 60 ticks, not ambient, with particles hidden
                // and the icon shown. It is reapplied every tick the entity stays in range, so it
                // lasts 3 seconds after the entity leaves the range or the effect ends.
                entity.m_7292_(new MobEffectInstance(slow, 60, 9, false, false, true));
            }
            // Zeroing the velocity every tick stops the entity's current movement, on top of the
            // slowness. Any failure in this method is swallowed.
            entity.m_20256_(Vec3.f_82478_);
        } catch (Throwable ignored) {}
    }

    // ================== 锁定圈 ==================
    private static void spawnRings(ServerLevel level, double x, double y, double z) {
        try {
            // 第一层：纯白粒子
            int ringIndex = 0;
            double radius = RING_RADIUS[ringIndex];
            int count = RING_COUNT[ringIndex];
            for (int i = 0; i < count; i++) {
                // Points are spaced evenly around the ring and offset by the shared phase. Ring
                // 0's 24 points are 15° apart, and the whole ring turns 0.12 rad per tick.
                double angle = phase + (Math.PI * 2.0 * i / count);
                double px = x + radius * Math.cos(angle);
                double pz = z + radius * Math.sin(angle);
                // 直接用原版白色粒子
                level.m_8767_(ParticleTypes.f_123810_,
                        px, y, pz,
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
            }

            // 第二层：绿色圈
            ringIndex = 1;
            radius = RING_RADIUS[ringIndex];
            count = RING_COUNT[ringIndex];
            // One dust option is built per call and reused for all 40 points.
            DustParticleOptions dust = new DustParticleOptions(RING_COLOR[ringIndex], RING_SIZE[ringIndex]);
            for (int i = 0; i < count; i++) {
                double angle = phase + (Math.PI * 2.0 * i / count);
                double px2 = x + radius * Math.cos(angle);
                double pz2 = z + radius * Math.sin(angle);
                level.m_8767_(dust, px2, y, pz2,
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
            }
        } catch (Throwable ignored) {}
    }

    // 脚下那一圈小圈，反向旋转
    private static void spawnFootRings(ServerLevel level, double x, double footY, double z) {
        try {
            // The foot ring has radius 1.4 × 0.8 = 1.12 blocks and uses the same 24 points as the
            // white overhead ring, but it turns the other way through -phase.
            double radius = RING_RADIUS[0] * 0.8;
            int count = RING_COUNT[0];
            for (int i = 0; i < count; i++) {
                double angle = (-phase) + (Math.PI * 2.0 * i / count);
                double px = x + radius * Math.cos(angle);
                double pz = z + radius * Math.sin(angle);
                level.m_8767_(ParticleTypes.f_123810_,
                        px, footY, pz,
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
            }
        } catch (Throwable ignored) {}
    }

    // ================== 星阵 ==================
    private static void spawnStarArray(ServerLevel level, double x, double y, double z) {
        try {
            double baseRadius = RANGE;

            // 三层八角星，缩放倍率 (1.00, 0.72, 0.45)，再乘 0.7071
            double k = 0.7071; // sqrt(0.5)
            // The layer radii are vertex distances: 28 × 0.7071 ≈ 19.8, 28 × 0.72 × 0.7071 ≈ 14.3
            // and 28 × 0.45 × 0.7071 ≈ 8.9. A square whose vertices sit at distance r has sides of
            // r·√2, so the outer layer's sides are about 28 blocks long.
            double r1 = baseRadius * k;
            double r2 = baseRadius * 0.72 * k;
            double r3 = baseRadius * 0.45 * k;

            // 层一：随 starPhase 旋转
            drawSquareStar(level, x, y, z, r1,  starPhase);

            // 层二：不旋转
            drawSquareStar(level, x, y, z, r2,  0.0);

            // 层三：反向旋转
            drawSquareStar(level, x, y, z, r3, -starPhase);

            // 中心闪光
            level.m_8767_(ParticleTypes.f_123810_,
                    x, y, z, 4,
                    0.4, 0.4, 0.4, 0.0);

            // 外圈白色圆环
            double ringRadius = baseRadius + 0.6;
            // The white circle sits 0.6 blocks beyond RANGE, so it marks the edge of the targeting
            // radius from above.
            DustParticleOptions white = new DustParticleOptions(WHITE_RGB, 1.0f);
            for (int i = 0; i < STAR_RING_PARTICLES; i++) {
                double angle = (Math.PI * 2.0) * i / STAR_RING_PARTICLES;
                double rx = x + ringRadius * Math.cos(angle);
                double rz = z + ringRadius * Math.sin(angle);
                level.m_8767_(white, rx, y, rz,
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * 在 (x,y,z) 水平面上画两个叠加的正方形（其中一个旋转 45 度），组成一层八角星，
     * 只用 END_ROD 粒子。
     */
    private static void drawSquareStar(ServerLevel level, double x, double y, double z, double radius, double angleOffset) {
        // Pass n = 0 draws the square turned 45° from angleOffset and pass n = 1 draws the
        // unturned square. Together their eight vertices, 45° apart, form the star.
        for (int n = 0; n < 2; n++) {
            // 第一个方形旋转 45 度
            double startAngle = angleOffset + (n == 0 ? Math.PI / 4.0 : 0.0);

            // 四个顶点，间隔 90 度
            double[] px = new double[4];
            double[] pz = new double[4];
            for (int i = 0; i < 4; i++) {
                double ang = startAngle + i * (Math.PI / 2.0);
                px[i] = x + radius * Math.cos(ang);
                pz[i] = z + radius * Math.sin(ang);
            }

            // 四条边
            for (int i = 0; i < 4; i++) {
                // The index wraps from 3 back to 0 to close the square.
                int j = (i + 1) % 4;
                // At step 0.10, an outer-layer side of about 28 blocks gives 280 segments, which
                // is 281 particles per side and over 2,200 per layer.
                drawLine(level, ParticleTypes.f_123810_,
                        px[i], y, pz[i],
                        px[j], y, pz[j], 0.10);
            }

            // An extra particle at each vertex, scattered by 0.3 on each axis.
            for (int i = 0; i < 4; i++) {
                level.m_8767_(ParticleTypes.f_123810_,
                        px[i], y, pz[i], 1, 0.3, 0.3, 0.3, 0.0);
            }
        }
    }

    private static void drawLine(ServerLevel level, ParticleOptions particle,
                                 double x1, double y1, double z1,
                                 double x2, double y2, double z2,
                                 double step) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Segments shorter than 0.01 blocks draw a single point, which also avoids a near-zero
        // length in the segment count.
        if (len < 0.01) {
            level.m_8767_(particle, x1, y1, z1, 1, 0, 0, 0, 0);
            return;
        }
        // n segments give n + 1 points including both ends, so adjacent sides each draw their
        // shared vertex.
        int n = Math.max(1, (int) Math.ceil(len / step));
        for (int i = 0; i <= n; i++) {
            double t = i / (double) n;
            double px = x1 + dx * t;
            double py = y1 + dy * t;
            double pz = z1 + dz * t;
            level.m_8767_(particle, px, py, pz, 1, 0, 0, 0, 0);
        }
    }

    // ================== 光柱 ==================
    private static void spawnBeam(ServerLevel level, double x, double topY, double z) {
        try {
            // 底部：世界底下 8 格，但最长 256 格
            double bottomY = Math.max(level.m_141937_() - 8.0, topY - 256.0);
            double height = topY - bottomY;
            if (height <= 0.5) return;

            double step = 0.6;
            // One particle per 0.6 blocks: 152 / 0.6 rounds up to 254 particles.
            int steps = (int) Math.ceil(height / step);

            DustParticleOptions beam = new DustParticleOptions(LIGHT_BLUE_RGB, 0.85f);
            // 用一次 sendParticles 打一整条
            level.m_8767_(beam,
                    x, topY - height / 2.0, z,
                    steps,
                    0.04, height / 2.0, 0.04,
                    0.0);
        } catch (Throwable ignored) {}
    }

    // ================== 飞剑粒子锚点 ==================
    private static void spawnSwordAnchorParticles(ServerLevel level, double x, double y, double z) {
        try {
            RandomSource rnd = level.m_213780_();
            // 高空一圈圈的魔法粒子
            for (int layer = 0; layer < 3; layer++) {
                // Layer 0 has radius 0, so all 12 of its points sit at the centre. Layers 1 and 2
                // have radii 0.5 and 1.0, with 20 and 28 points.
                double radius = 0.5 * layer;
                int count = 12 + layer * 8;
                for (int i = 0; i < count; i++) {
                    double angle = (Math.PI * 2.0 * i) / count;
                    double px = x + radius * Math.cos(angle);
                    double pz = z + radius * Math.sin(angle);
                    // Layers 1 and 2 alternate between +0.3 and -0.3 in height, and every point
                    // gets a random jitter of up to ±0.25.
                    double py = y + (layer == 0 ? 0.0 : ((i % 2 == 0) ? 0.3 : -0.3)) + (rnd.m_188501_() - 0.5) * 0.5;
                    // Because the count is 1 and the spread values are nonzero, each particle is
                    // scattered around its point, which loosens the rings.
                    level.m_8767_(ParticleTypes.f_123796_,
                            px, py, pz,
                            1,
                            0.9, 0.4, 0.9,
                            0.0);
                }
            }

            // 中心点
            level.m_8767_(ParticleTypes.f_123796_,
                    x, y, z,
                    8,
                    0.7, 0.5, 0.7,
                    0.0);

            // 同高度的旋转小圈
            for (int i = 0; i < 6; i++) {
                // Six END_ROD points sit 1.1 blocks out and turn with the shared phase.
                double angle = phase + (Math.PI * 2.0 * i) / 6.0;
                double px = x + 1.1 * Math.cos(angle);
                double pz = z + 1.1 * Math.sin(angle);
                level.m_8767_(ParticleTypes.f_123810_,
                        px, y, pz,
                        1,
                        0.0, 0.0, 0.0,
                        0.0);
            }
        } catch (Throwable ignored) {}
    }

    // ================== 飞剑 ==================
    private static void spawnSwordPair(ServerPlayer player, ServerLevel level, LivingEntity target,
                                       double x, double y, double z) {
        try {
            RandomSource rand = level.m_213780_();
            // 随机挑一种颜色
            int colorIndex = rand.m_188503_(SWORD_COLORS.length);
            int color = SWORD_COLORS[colorIndex];

            // The second sword is shifted +0.5 on x and on z so the two swords don't overlap.
            double[][] offsets = {
                    {0.0, 0.0},
                    {0.5, 0.5}
            };

            for (double[] off : offsets) {
                BlisteringSwordsEntity sword = new BlisteringSwordsEntity(SBAEmbed.BlisteringSwords, level);
                // The sword is placed at the array height above the target with pitch 90. The
                // owner is then set so that onHurt can trace hits back to the player.
                sword.m_19890_(x + off[0], y, z + off[1], 0.0f, 90.0f);
                sword.m_5602_(player);
                sword.setColor(color);
                sword.setRoll(0.0f);
                sword.setDamage(SWORD_DAMAGE);
                sword.setSpeed(SWORD_SPEED);
                sword.setDelay(0);
                sword.setTracking(false);
                sword.setOffset(Vec3.f_82478_);
                sword.setFallDown(true);
                // The sword is locked onto this target, with tracking off and fall-down on. Any
                // exception in this method means the pair is simply not spawned.
                sword.setLockedEntity(target);
                sword.doFire();
                level.m_7967_(sword);
            }
        } catch (Throwable ignored) {}
    }

    // ================== 工具 ==================
    private static boolean isHoldingQuexie(ServerPlayer player) {
        try {
            // Only the main-hand item is checked.
            ItemStack stack = player.m_21205_();
            if (stack == null || stack.m_41619_()) return false;
            if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;

            // A blade recognised by this name passes whatever its slash art is. Any other
            // SlashBlade must currently carry the resonance release art.
            if (SwordNpcHandler.isBlade(stack, "mingdao_quexie")) {
                return true;
            }

            return stack.getCapability(ItemSlashBlade.BLADESTATE)
                    .map(state -> RESONANCE_RELEASE_ID.equals(state.getSlashArtsKey()))
                    .orElse(false);
        } catch (Throwable ignored) {
            // Any exception counts as not holding the blade, which ends the effect on the next
            // tick.
            return false;
        }
    }




    // ============ 额外效果：飞剑命中 -> 落雷 ============
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // 暂时保留，不做任何事
    }

    /**
     * Only hits whose direct source is a flying sword, owned by a server player whose effect is
     * active, call lightning down on the victim. The bolt's own damage has the bolt as its direct
     * source, so it doesn't trigger further bolts.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        try {
            // 1. 判断伤害来源是不是飞剑
            Entity source = event.getSource().m_7640_(); // 直接攻击的实体（投射物时就是飞剑）

            if (!(source instanceof BlisteringSwordsEntity)) return;

            // 2. 拿到射出这把剑的玩家
            Entity owner = null;
            if (source instanceof net.minecraft.world.entity.projectile.Projectile proj) {
                owner = proj.m_19749_();
            }
            // Swords owned by anything other than a server player are ignored.
            if (!(owner instanceof ServerPlayer player)) return;

            // 只在该玩家的技能持续期间生效
            if (!ACTIVE.containsKey(player)) return;

            // 3. 目标实体（被打的那个）
            Entity target = event.getEntity();
            Level level = target.m_9236_();
            // Hurt events on the client side spawn nothing.
            if (level.f_46443_) return;

            // 在目标位置落一道雷
            LightningBolt bolt =
                    new LightningBolt(EntityType.f_20465_, level);
            // The bolt is placed at the target's position, at its feet.
            bolt.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            level.m_7967_(bolt);


        } catch (Throwable ignored) {
            // 不报错，保证不影响正常战斗
        }
    }


}
