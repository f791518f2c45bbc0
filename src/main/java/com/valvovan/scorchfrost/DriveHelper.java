package com.valvovan.scorchfrost;

/**
 * Drive.doSlash 兼容反射封装。
 *
 * <p>优先调用 10 参版本 {@code doSlash(LivingEntity, float, float, int, int,
 * Vec3, boolean, double, KnockBacks, float)}; 找不到时回退到 7 参版本。
 */
final class DriveHelper {
    private DriveHelper() {}

    /**
     * Null when the 10-parameter overload or KnockBacks is absent. The lookup runs once, in the
     * static block.
     */
    private static final java.lang.reflect.Method DO_SLASH_10;

    static {
        java.lang.reflect.Method m = null;
        try {
            m = mods.flammpfeil.slashblade.slasharts.Drive.class.getMethod("doSlash",
                    net.minecraft.world.entity.LivingEntity.class,
                    float.class, float.class, int.class, int.class,
                    net.minecraft.world.phys.Vec3.class, boolean.class, double.class,
                    Class.forName("mods.flammpfeil.slashblade.util.KnockBacks"),
                    float.class);
        } catch (Throwable ignored) {}
        DO_SLASH_10 = m;
    }

    /**
     * 发射一道驱动斩。
     * @param owner  施法者
     * @param yaw    水平朝向
     * @param roll   斩击翻滚角
     * @param color  颜色
     */
    static void fire(net.minecraft.world.entity.LivingEntity owner, float yaw, float roll, int color) {
        try {
            if (DO_SLASH_10 != null) {
                // Both overloads get 10, 7.0 and 1.5f. The fallback takes no roll or color, so
                // those are dropped. Any failure is swallowed and no slash fires.
                DO_SLASH_10.invoke(null, owner, yaw, roll, 10,
                        color,
                        net.minecraft.world.phys.Vec3.f_82478_,
                        false, 7.0,
                        null,
                        1.5f);
            } else {
                // 回退: 7 参版本
                mods.flammpfeil.slashblade.slasharts.Drive.doSlash(
                        owner, yaw, 10, net.minecraft.world.phys.Vec3.f_82478_, false, 7.0, 1.5f);
            }
        } catch (Throwable ignored) {
        }
    }
}
