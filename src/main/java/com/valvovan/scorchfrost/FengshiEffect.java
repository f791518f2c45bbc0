package com.valvovan.scorchfrost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;

/**
 * Harmful effect with two modes: below amplifier 254 it deals periodic damage, and from 254 up
 * each tick runs the full removal sequence instead.
 */
public class FengshiEffect extends MobEffect {

    public FengshiEffect() {
        super(MobEffectCategory.HARMFUL, 0x4FB04F);
    }

    @Override
    public void m_6742_(LivingEntity target, int amplifier) {
        if (target.m_9236_().f_46443_) return;
        if (!target.m_6084_()) return;
        // amplifier >= 254 (level 255): kanglan annihilate — nullify every defense
        if (amplifier >= 254) {
            kanglanAnnihilate(target);
            return;
        }
        // Normal Fengshi: DoT tick
        float dmg = 1L << Math.min(amplifier, 24);
        target.m_6469_(target.m_9236_().m_269111_().m_269425_(), dmg);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Interval halves per level: amplifier 0 gives 20, 1 gives 10, 2 gives 5, 3 gives 2, and 4
        // or above gives 1. The result is never 0, so the modulo is safe.
        int interval = Math.max(1, 20 >> Math.min(amplifier, 4));
        return duration % interval == 0;
    }
    /** Kanglan annihilate: strip the target's protections, zero its health,
        hit it with several damage sources, call kill/die and finally discard it.
        Every step is wrapped in a Throwable catch so a failure in one step
        never prevents the remaining kill attempts. */
    private static void kanglanAnnihilate(LivingEntity target) {
        // Step 1: reset invulnerability timer so m_6469_ doesn't early-return
        try {
            // If no field of this name exists in the class chain, f is null and this step does
            // nothing.
            Field f = findField(target.getClass(), "invulnerableTime");
            if (f != null) { f.setAccessible(true); f.setInt(target, 0); }
        } catch (Throwable ignored) {}

        // Step 2: remove ALL effects (Resistance, Regen, Absorption, etc.)
        try {
            Method m = findMethod(target.getClass(), "removeAllEffects", "m_21219_");
            if (m != null) { m.setAccessible(true); m.invoke(target); }
        } catch (Throwable ignored) {}

        // Step 3: shrink slimes to the smallest size
        if (target instanceof Slime slime) {
            try {
                slime.m_7839_(1, true);
            } catch (Throwable ignored) {}
        }

        // Step 4: set health directly to zero and below
        try {
            target.m_21153_(0.0F);
        } catch (Throwable ignored) {}
        try {
            // Each health write has its own try, so a throw on the zero write still lets the
            // negative write run.
            target.m_21153_(-1_000_000_000.0F);
        } catch (Throwable ignored) {}

        // Step 5: spam Float.MAX_VALUE from several damage sources
        try {
            DamageSources ds = target.m_9236_().m_269111_();
            target.m_6469_(ds.m_269264_(), Float.MAX_VALUE);
            target.m_6469_(ds.m_269341_(), Float.MAX_VALUE);
            target.m_6469_(ds.m_269425_(), Float.MAX_VALUE);
            target.m_6469_(ds.m_287172_(), Float.MAX_VALUE);
        } catch (Throwable ignored) {}

        // Step 6: call kill/die methods
        for (String name : new String[]{"kill", "m_6074_", "die"}) {
            try {
                Method m = findMethod(target.getClass(), name);
                // Stops after the first method that is found and invoked without throwing, so
                // "die" runs only if "kill", under either its readable or its mapped name, is
                // absent or threw.
                if (m != null) { m.setAccessible(true); m.invoke(target); break; }
            } catch (Throwable ignored) {}
        }

        // Step 7: discard the entity as a last resort
        try {
            // getMethod sees only public methods. This step runs whatever the earlier steps did.
            Method discard = Entity.class.getMethod("discard");
            discard.invoke(target);
        } catch (Throwable ignored) {}
    }

    /**
     * Walks from cls up through its superclasses and returns the first declared field matching any
     * name, or null. All names are tried at each level before moving up.
     */
    private static Field findField(Class<?> cls, String... names) {
        Class<?> c = cls;
        while (c != null) {
            for (String n : names) {
                try { return c.getDeclaredField(n); } catch (Throwable ignored) {}
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Same walk as findField, but getDeclaredMethod with no parameter types matches only
     * zero-argument methods.
     */
    private static Method findMethod(Class<?> cls, String... names) {
        Class<?> c = cls;
        while (c != null) {
            for (String n : names) {
                try { return c.getDeclaredMethod(n); } catch (Throwable ignored) {}
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
