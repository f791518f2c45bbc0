/*
 * Defines a SlashBlade special attack and registers it together with two sounds. A non-failed
 * activation on the server plays the kanglan sound and hands the player to KanglanDelay. doClear
 * carves a 300-block corridor along the player's horizontal facing and lays glass on the ground
 * found beneath it. It then kills living entities in a sweep box and stores that box in
 * RESWEEP_BOXES, so doResweep can sweep the same area again. Every kill in the file goes through
 * annihilate, which stacks reflective and direct kill methods, each in its own try/catch so one
 * failure does not stop the rest.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class KanglanArts extends SlashArts {

    public static final ResourceLocation ID = new ResourceLocation("scorchfrost", "kanglan");

    public static final DeferredRegister<SlashArts> REGISTER =
            DeferredRegister.create(SlashArts.REGISTRY_KEY, "scorchfrost");
    public static final RegistryObject<SlashArts> SELF =
            REGISTER.register("kanglan", KanglanArts::new);

    public static final DeferredRegister<SoundEvent> SOUND_REGISTER =
            DeferredRegister.create(Registries.SOUND_EVENT, "scorchfrost");
    public static final RegistryObject<SoundEvent> KANGLAN_SOUND =
            SOUND_REGISTER.register("kanglan",
                    () -> SoundEvent.createVariableRangeEvent(
                            new ResourceLocation("scorchfrost", "kanglan")));

    // 注册 lucy 音效
    static {
        // Static field initialisers above run first, so SOUND_REGISTER already exists here; the
        // lucy sound's value comes from DeadlockSoundSupplier.
        SOUND_REGISTER.register("lucy", new DeadlockSoundSupplier());
    }

    /**
     * Every combo-state supplier returns NONE, so the art never leads into a follow-up combo
     * state.
     */
    public KanglanArts() {
        super(KanglanArts::noneCombo);
        this.setComboStateJust(KanglanArts::noneCombo);
        this.setComboStateSuper(KanglanArts::noneCombo);
    }

    private static ResourceLocation noneCombo(LivingEntity entityIn) {
        return ComboStateRegistry.NONE.getId();
    }

    @Override
    public ResourceLocation doArts(ArtsType type, LivingEntity playerIn) {
        // Any result but Fail fires the effect, and only for a ServerPlayer; the returned NONE id
        // means no combo state follows either way.
        if (type != ArtsType.Fail) {
            if (playerIn instanceof ServerPlayer sp)
                execute(sp);
        }
        return ComboStateRegistry.NONE.getId();
    }

    public static void execute(ServerPlayer player) {
        Level level = player.level();
        if (level.isClientSide) return;
        // A null player argument sends the sound to every nearby listener, the user included.
        level.playSound(null, player, KANGLAN_SOUND.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        // Only the sound plays now; the rest is left to KanglanDelay with a delay of 50.
        KanglanDelay.schedule(player, /*delay*/ 50);
    }

    /** 真正的清场逻辑：沿视线水平方向挖出一条长廊，并清除范围内的生物，随后登记一次补扫。 */
    public static void doClear(ServerPlayer player) {
        Level level = player.level();
        if (level.isClientSide) return;
        if (!player.isAlive()) return;
        // 长 300 格、半宽 1.5 格、从玩家脚下往上 256 格高的长廊。
        BlockState air;
        BlockState glass;
        {
            // Both block states are looked up by id; if either lookup gives null, the clear stops
            // before changing any block.
            Block airBlock = BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft:air"));
            Block glassBlock = BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft:light_blue_stained_glass"));
            if (airBlock == null || glassBlock == null) return;
            air   = airBlock.defaultBlockState();
            glass = glassBlock.defaultBlockState();
        }

        // 朝向：视线的水平分量
        Vec3 look = player.getViewVector(1.0F);
        double dx = look.x;
        double dz = look.z;
        // Only the horizontal look is used: for look (0.6, -0.5, 0.8) mag is 1.0, giving fx 0.6
        // and fz 0.8. Looking straight up or down makes mag near zero, so the method returns
        // instead of dividing by it.
        double mag = Math.sqrt(dx * dx + dz * dz);
        if (mag < 0.001) return;
        double fx = dx / mag, fz = dz / mag;   // 沿长廊方向
        // Turning the forward vector a quarter turn gives the sideways axis; for fx 0.6, fz 0.8 it
        // is rx -0.8, rz 0.6.
        double rx = -fz,   rz = fx;              // 右向量（垂直）

        final double px = player.getX();
        final double pz = player.getZ();
        final int length = 300;
        final double halfW  = 1.5;  // 单侧半宽
        // 清除高度从玩家当前 Y 起往上 256 格
        final int baseY = (int) Math.floor(player.getY());
        final int rectH = 256;
        final int clearHeight = rectH;

        // 1) 沿中线在玩家脚下 16 格内找每处第一个非空气方块的 Y，之后在那里铺玻璃
        int[] glassY = new int[length]; // Y=Integer.MIN_VALUE 表示没有找到
        for (int i = 0; i < length; i++) {
            int gx = (int) Math.floor(px + fx * i);
            int gz = (int) Math.floor(pz + fz * i);
            int best = Integer.MIN_VALUE;
            for (int y = baseY - 1; y >= baseY - 16; y--) {
                if (!level.getBlockState(new BlockPos(gx, y, gz)).isAir()) {
                    best = y; break;
                }
            }
            glassY[i] = best;
        }

        // 2) 把长廊内的方块全部置为空气
        double ex   = px + fx * length, ez = pz + fz * length;
        double minX = Math.min(px, ex) - Math.abs(rx) * halfW - 1;
        double maxX = Math.max(px, ex) + Math.abs(rx) * halfW + 1;
        double minZ = Math.min(pz, ez) - Math.abs(rz) * halfW - 1;
        double maxZ = Math.max(pz, ez) + Math.abs(rz) * halfW + 1;
        int bx0 = (int) Math.floor(minX);
        int bx1 = (int) Math.floor(maxX);
        int bz0 = (int) Math.floor(minZ);
        int bz1 = (int) Math.floor(maxZ);
        for (int gx = bx0; gx <= bx1; gx++) {
            for (int gz = bz0; gz <= bz1; gz++) {
                // Each grid column is tested at its centre: dotF, its distance along the corridor,
                // must lie within -0.5 to 300.5, and dotR, its sideways distance, must be at most
                // 1.5. Only a strip about three blocks wide is cleared.
                double offX = gx + 0.5 - px, offZ = gz + 0.5 - pz;
                double dotF = offX * fx + offZ * fz;
                if (dotF < -0.5 || dotF > length + 0.5) continue;
                double dotR = offX * rx + offZ * rz;
                if (Math.abs(dotR) > halfW) continue;
                // Every block from baseY up to baseY+255 becomes air with full updates; blocks
                // below baseY, including the ground scanned above, are left alone.
                for (int y = baseY; y < baseY + clearHeight; y++) {
                    level.setBlock(new BlockPos(gx, y, gz), air, Block.UPDATE_ALL);
                }
            }
        }
        // Glass goes on the recorded ground block under each centre-line step; steps with no solid
        // block among the 16 scanned get none.
        for (int i = 0; i < length; i++) {
            if (glassY[i] == Integer.MIN_VALUE) continue;
            int gx = (int) Math.floor(px + fx * i);
            int gz = (int) Math.floor(pz + fz * i);
            level.setBlock(new BlockPos(gx, glassY[i], gz), glass, Block.UPDATE_ALL);
        }
        double sminX = Math.min(px, px + fx * length);
        double smaxX = Math.max(px, px + fx * length);
        double sminZ = Math.min(pz, pz + fz * length);
        double smaxZ = Math.max(pz, pz + fz * length);
        // The entity box reaches past the corridor by 16 blocks on each horizontal side, 48 below
        // baseY and 16 above the cleared height.
        AABB sweepBox = new AABB(sminX - 16.0, baseY - 48, sminZ - 16.0, smaxX + 16.0, baseY + clearHeight + 16, smaxZ + 16.0);
        // 3 轮清除范围内除玩家外的所有生物
        for (int pass = 0; pass < 3; pass++) {
            // Each pass queries the box afresh, so living entities that appear during an earlier
            // pass are also caught; the player is excluded both as the getEntities argument and by
            // the filter.
            for (Entity e : level.getEntities(player, sweepBox, (Entity en) -> en instanceof LivingEntity && en != player)) {
                annihilate(e);
            }
        }

        // 登记扫除框，3 tick 后再补扫一次
        RESWEEP_BOXES.put(player, sweepBox);
        KanglanDelay.scheduleResweep(player, 3);

        // 客户端屏幕震动（幅度 2.5，持续 20 tick）
        PayloadRegistration.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ShakeS2CPacket(2.5F, 20));
    }

    /**
     * Keyed by the player object; doClear adds entries and doResweep takes them out.
     */
    private static final Map<ServerPlayer, AABB> RESWEEP_BOXES =
            new HashMap<ServerPlayer, AABB>();

    /** 补扫：取出该玩家登记的扫除框，再清除其中的生物。 */
    static void doResweep(ServerPlayer player) {
        // The entry is removed before the checks below, so it is used up even when the resweep
        // stops early for a dead player or a client level.
        AABB box = RESWEEP_BOXES.remove(player);
        if (box == null) return;
        Level level = player.level();
        if (level.isClientSide) return;
        if (!player.isAlive()) return;
        // 清 2 轮
        for (int pass = 0; pass < 2; pass++) {
            for (Entity e : level.getEntities(player, box, (Entity en) -> en instanceof LivingEntity && en != player)) {
                annihilate(e);
            }
        }
    }

    /** Kills one entity the way the clear does. */
    public static void strongKill(Entity e) {
        // Same routine as the clear; for a non-living entity only the paths that do not need a
        // LivingEntity run.
        annihilate(e);
    }

    /** Kills one living entity the way the clear does. */
    public static void extremeKill(LivingEntity target) {
        annihilate(target);
    }

    /**
     * Kills every other living entity around the user, in a box reaching 16 blocks each way, as far
     * as the clear's sweep box reaches past the corridor.
     */
    public static void annihilateAll(LivingEntity user) {
        // Runs only on the server side; the box is the user's own bounding box grown by 16 on
        // every axis.
        if (user.level().isClientSide) return;
        for (Entity e : user.level().getEntities(user, user.getBoundingBox().inflate(16.0, 16.0, 16.0),
                (Entity en) -> en instanceof LivingEntity && en != user)) {
            annihilate(e);
        }
    }

    /** 对一个实体依次尝试各种致死与移除方式。
     *  每条路径都用 try/catch 吞掉所有异常，保证不崩。 */
    private static void annihilate(Entity e) {
        // Null for non-living entities, which skip every path that needs a LivingEntity.
        LivingEntity le = (e instanceof LivingEntity) ? (LivingEntity) e : null;

        // 路径1：清零无敌计时
        try {
            // Zeroing this first keeps the hurt calls in path 5 from being ignored during the
            // post-hit invulnerability window.
            Field f = findField(e.getClass(), "invulnerableTime");
            if (f != null) { f.setAccessible(true); f.set(e, 0); }
        } catch (Throwable ignored) { }

        // 路径2：清除所有药水效果
        if (le != null) {
            try {
                // Looked up under either of the two names, whichever the class hierarchy declares
                // first.
                Method m = findMethod(le.getClass(), "removeAllEffects", "m_21219_");
                if (m != null) { m.setAccessible(true); m.invoke(le); }
            } catch (Throwable ignored) { }
        }

        // 路径3：史莱姆设为最小尺寸
        if (e instanceof Slime s) {
            // A size-1 slime does not split into smaller slimes when it dies.
            try { s.setSize(1, true); } catch (Throwable ignored) { }
        }

        // 路径4：生命值设为零，再设为负值
        if (le != null) {
            try { le.setHealth(0f); } catch (Throwable ignored) { }
            try { le.setHealth(-1.0E9f); } catch (Throwable ignored) { }
        }

        // 路径5：用多种伤害来源造成最大伤害
        if (le != null) {
            // Each source comes from a no-argument DamageSources method of that name; a missing
            // method yields null and only that source is skipped.
            for (String sourceName : new String[]{"generic", "outOfWorld", "magic", "genericKill"}) {
                try {
                    DamageSource d = damageSource(le.level(), sourceName);
                    if (d != null) le.hurt(d, Float.MAX_VALUE);
                } catch (Throwable ignored) { }
            }
        }

        // 路径6：反射调用无参的 kill / die
        for (String methName : new String[]{"kill", "die"}) {
            try {
                // Only no-argument methods are found, declared on the class or any superclass.
                Method m = findMethod(e.getClass(), methName);
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(e);
                }
            } catch (Throwable ignored) { }
        }

        // 路径7：直接 kill
        try { e.kill(); } catch (Throwable ignored) { }

        // 路径8：若仍存活，直接移除
        if (e.isAlive()) {
            // Discard removes the entity without a death, and runs only when every earlier path
            // left it alive.
            try { e.discard(); } catch (Throwable ignored) { }
        }
    }

    /**
     * Walks from c up through each superclass, trying every name per class; returns the first
     * declared field found, or null if none matches.
     */
    private static Field findField(Class<?> c, String... names) {
        Class<?> k = c;
        while (k != null) {
            for (String n : names) {
                try { return k.getDeclaredField(n); } catch (Throwable ignored) { }
            }
            k = k.getSuperclass();
        }
        return null;
    }

    /**
     * Same walk as findField, but matches only methods that take no parameters.
     */
    private static Method findMethod(Class<?> c, String... names) {
        Class<?> k = c;
        while (k != null) {
            for (String n : names) {
                try { return k.getDeclaredMethod(n); } catch (Throwable ignored) { }
            }
            k = k.getSuperclass();
        }
        return null;
    }

    /**
     * A missing method, any failure, or a result that is not a DamageSource gives null rather than
     * an exception.
     */
    private static DamageSource damageSource(Level level, String methodName) {
        try {
            DamageSources ds = level.damageSources();
            Method m = findMethod(ds.getClass(), methodName);
            if (m == null) return null;
            m.setAccessible(true);
            Object r = m.invoke(ds);
            return (r instanceof DamageSource) ? (DamageSource) r : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
