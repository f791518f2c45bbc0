// Stand-in for Minecraft 1.20.1: an effect on an entity, with its duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }
    public MobEffect getEffect() { return m_19544_(); }
    public int m_19564_() { return amplifier; }
    public int getDuration() { return duration; }
    public boolean showIcon() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == -1; }

    /** Merges a new instance of the same effect: a higher amplifier, or a longer duration at the same one, wins. */
    public boolean update(MobEffectInstance other) {
        // Merging here drops the weaker instance outright, whereas Minecraft keeps a
        // longer-lasting, lower-amplifier instance as a hidden effect and returns to it when the
        // stronger one ends.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && (other.isInfiniteDuration() || !isInfiniteDuration() && other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient && (changed || !other.ambient)) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    /** One tick on the entity; false once the effect has run out. */
    public boolean tick(LivingEntity entity) {
        if (isInfiniteDuration() || duration > 0) {
            if (effect.m_6584_(isInfiniteDuration() ? entity.f_19797_ : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!isInfiniteDuration()) --duration;
        }
        return isInfiniteDuration() || duration > 0;
    }

    /**
     * Orders only by duration, longest first, whereas Minecraft also weighs ambient and infinite
     * effects and each effect's sort order.
     */
    @Override public int compareTo(MobEffectInstance o) { return Integer.compare(o.duration, duration); }
    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
