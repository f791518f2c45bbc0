/*
 * A harmful-category mob effect that adds no behaviour to MobEffect beyond its category and color.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class YishangEffect extends MobEffect {
    public YishangEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF5555);
    }
}
