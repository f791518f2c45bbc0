/*
 * Builds the scorchfrost:lucy SoundEvent through m_262824_ on each get, the same location
 * DeadlockEffect.trigger plays.
 */
package com.valvovan.scorchfrost;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** 提供lucy音效事件。 */
public final class DeadlockSoundSupplier implements Supplier<SoundEvent> {
    @Override
    public SoundEvent get() {
        return SoundEvent.m_262824_(new ResourceLocation("scorchfrost", "lucy"));
    }
}
