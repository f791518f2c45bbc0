// Stand-in for SlashBlade: a state of a blade's combo. It lasts its motion's frames (60 a second), then moves on to
// nextOfTimeout; its tick action runs each tick while it is current.
package mods.flammpfeil.slashblade.registry.combo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ComboState {
    public static final ResourceKey<Registry<ComboState>> REGISTRY_KEY = ResourceKey.createRegistryKey(SlashBlade.prefix("combo_state"));

    private final int start, end, priority;
    private final Function<LivingEntity, ResourceLocation> nextOfTimeout;
    private final Consumer<LivingEntity> tickAction;

    private ComboState(Builder b) {
        start = b.start; end = b.end; priority = b.priority;
        nextOfTimeout = b.nextOfTimeout; tickAction = b.tickAction;
    }

    /** The registered state of that id, or null. */
    public static ComboState get(ResourceLocation id) { return BuiltInRegistries.registry(REGISTRY_KEY).m_7745_(id); }

    public int getPriority() { return priority; }
    public long getTimeoutTicks() { return Math.abs(end - start) / 3; }
    public ResourceLocation getNextOfTimeout(LivingEntity user) { return nextOfTimeout.apply(user); }
    public void tickAction(LivingEntity user) { tickAction.accept(user); }

    /** Runs an action at a given tick of the state: the ticks since the user's blade entered it. */
    public static class TimeLineTickAction implements Consumer<LivingEntity> {
        private final Map<Integer, Consumer<LivingEntity>> timeLine;

        TimeLineTickAction(Map<Integer, Consumer<LivingEntity>> timeLine) { this.timeLine = timeLine; }

        public static TimeLineTickActionBuilder getBuilder() { return new TimeLineTickActionBuilder(); }

        @Override
        public void accept(LivingEntity user) {
            long elapsed = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(s -> s.getElapsedTime(user)).orElse(0L);
            timeLine.getOrDefault((int) elapsed, u -> {}).accept(user);
        }

        public static class TimeLineTickActionBuilder {
            private final Map<Integer, Consumer<LivingEntity>> timeLine = new HashMap<>();

            public TimeLineTickActionBuilder put(int ticks, Consumer<LivingEntity> action) { timeLine.put(ticks, action); return this; }
            public TimeLineTickAction build() { return new TimeLineTickAction(timeLine); }
        }
    }

    public static class Builder {
        private int start, end, priority = 1000;
        private Function<LivingEntity, ResourceLocation> nextOfTimeout = e -> SlashBlade.prefix("none");
        private Consumer<LivingEntity> tickAction = e -> {};

        public static Builder newInstance() { return new Builder(); }

        /** The player's motion: only the client animates it. */
        public Builder motionLoc(ResourceLocation loc) { return this; }
        public Builder startAndEnd(int start, int end) { this.start = start; this.end = end; return this; }
        public Builder priority(int priority) { this.priority = priority; return this; }
        /** The state a further attack input leads to: the stand-in has no attack inputs. */
        public Builder next(Function<LivingEntity, ResourceLocation> next) { return this; }
        public Builder nextOfTimeout(Function<LivingEntity, ResourceLocation> next) { nextOfTimeout = next; return this; }
        public Builder addTickAction(Consumer<LivingEntity> action) { tickAction = tickAction.andThen(action); return this; }
        public ComboState build() { return new ComboState(this); }
    }
}
