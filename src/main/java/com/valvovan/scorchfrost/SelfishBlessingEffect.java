/*
 * A beneficial mob effect with no behaviour of its own beyond its category and colour.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SelfishBlessingEffect extends MobEffect {

    public SelfishBlessingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFC044);
    }
}
