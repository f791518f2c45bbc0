// Stand-in for Minecraft 1.20.1 and Forge 47: an entity type, its factory and size. The vanilla types that
// the mod and the host use are registered under their 1.20.1 ids.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.animal.Pig> PIG = vanilla("pig", net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE = vanilla("zombie", net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0F, 0F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = f_20465_;
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = vanilla("arrow", net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = vanilla("item", net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    /**
     * Player keeps the builder's default tracking range 5 and update interval 3, whereas Minecraft
     * gives it 32 and 2 and marks it neither saved nor summonable.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", new Builder<net.minecraft.world.entity.player.Player>((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player"));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final int trackingRange, updateInterval;
    private final BiFunction<net.minecraftforge.network.PlayMessages.SpawnEntity, Level, T> clientFactory;

    EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, int trackingRange, int updateInterval,
               BiFunction<net.minecraftforge.network.PlayMessages.SpawnEntity, Level, T> clientFactory) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.trackingRange = trackingRange;
        this.updateInterval = updateInterval;
        this.clientFactory = clientFactory;
    }

    /**
     * Every type made here keeps the builder's default range 5 and interval 3, whereas Minecraft
     * sets its own per type, such as 10 chunks for a pig or 4 chunks and 20 ticks for an arrow.
     */
    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> f, MobCategory c, float w, float h) {
        return register(id, Builder.m_20704_(f, c).m_20699_(w, h).m_20712_(id));
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityType<T> type) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", id), type);
    }

    /**
     * Always builds the entity, whereas Minecraft returns null when the level lacks the type's
     * required features.
     */
    public T create(Level level) { return factory.create(this, level); }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int clientTrackingRange() { return trackingRange; }
    public int updateInterval() { return updateInterval; }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.f_256780_.getKey(this);
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }

    @Override public String toString() { return "EntityType[" + BuiltInRegistries.f_256780_.getKey(this) + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private int trackingRange = 5, updateInterval = 3;
        private BiFunction<net.minecraftforge.network.PlayMessages.SpawnEntity, Level, T> clientFactory;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }
        public Builder<T> clientTrackingRange(int range) { return m_20702_(range); }
        public Builder<T> m_20717_(int ticks) { updateInterval = ticks; return this; }
        public Builder<T> updateInterval(int ticks) { return m_20717_(ticks); }
        /** Forge: tracking range in chunks and update interval, as above. */
        public Builder<T> setTrackingRange(int range) { return m_20702_(range); }
        public Builder<T> setUpdateInterval(int ticks) { return m_20717_(ticks); }
        /** Forge: how the client builds the entity from its spawn message. */
        public Builder<T> setCustomClientFactory(BiFunction<net.minecraftforge.network.PlayMessages.SpawnEntity, Level, T> f) { clientFactory = f; return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, trackingRange, updateInterval, clientFactory); }
        public EntityType<T> build(String id) { return m_20712_(id); }
    }
}
