// Stand-in for Minecraft 1.20.1 (com.mojang.math): rotations about the positive and negative axes.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = a -> new Quaternionf().rotationX(a);
    /** YN */
    Axis f_252392_ = a -> new Quaternionf().rotationY(-a);
    /** YP */
    Axis f_252436_ = a -> new Quaternionf().rotationY(a);
    /** ZP */
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a);

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) { return rotation(degrees * ((float) Math.PI / 180F)); }
}
