// Stand-in for Forge 47: fired when an effect is added, removed (cancelable) or runs out.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    @Cancelable
    public static class Remove extends MobEffectEvent {
        private final MobEffect effect;

        public Remove(LivingEntity entity, MobEffect effect, MobEffectInstance instance) {
            super(entity, instance);
            this.effect = effect;
        }

        public MobEffect getEffect() { return effect; }
    }

    public static class Added extends MobEffectEvent {
        /**
         * The old effect has no getter here; Forge's Added event returns it from
         * getOldEffectInstance and also carries the source entity.
         */
        private final MobEffectInstance oldEffect;

        public Added(LivingEntity entity, MobEffectInstance oldEffect, MobEffectInstance newEffect) {
            super(entity, newEffect);
            this.oldEffect = oldEffect;
        }

    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance instance) { super(entity, instance); }
    }
}
