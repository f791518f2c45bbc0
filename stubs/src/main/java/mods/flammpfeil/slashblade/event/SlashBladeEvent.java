// Stand-in for SlashBlade: the events about a blade, fired on the FORGE bus.
package mods.flammpfeil.slashblade.event;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class SlashBladeEvent extends Event {
    private final ItemStack blade;
    private final ISlashBladeState state;

    protected SlashBladeEvent(ItemStack blade, ISlashBladeState state) {
        this.blade = blade;
        this.state = state;
    }

    public ISlashBladeState getSlashBladeState() { return state; }

    /** A blade in a living entity's inventory ticks; selected when it is in the held slot. */
    @Cancelable
    public static class UpdateEvent extends SlashBladeEvent {
        private final Entity entity;
        private final boolean selected;

        public UpdateEvent(ItemStack blade, ISlashBladeState state, Entity entity, boolean selected) {
            super(blade, state);
            this.entity = entity;
            this.selected = selected;
        }

        public Entity getEntity() { return entity; }
        public boolean isSelected() { return selected; }
    }

    /** The held blade slashes (AttackManager.doSlash); canceled, no slash is made. yRot turns it from the user's facing. */
    @Cancelable
    public static class DoSlashEvent extends SlashBladeEvent {
        private final LivingEntity user;
        private final float roll, yRot;
        private final double damage;

        public DoSlashEvent(ItemStack blade, ISlashBladeState state, LivingEntity user, float roll, float yRot, double damage) {
            super(blade, state);
            this.user = user;
            this.roll = roll;
            this.yRot = yRot;
            this.damage = damage;
        }

        public LivingEntity getUser() { return user; }
        public float getRoll() { return roll; }
        public float getYRot() { return yRot; }
        public double getDamage() { return damage; }
    }

    /** The held blade's attack hurt a target. */
    @Cancelable
    public static class HitEvent extends SlashBladeEvent {
        private final LivingEntity target, user;

        public HitEvent(ItemStack blade, ISlashBladeState state, LivingEntity target, LivingEntity user) {
            super(blade, state);
            this.target = target;
            this.user = user;
        }

        public LivingEntity getTarget() { return target; }
        public LivingEntity getUser() { return user; }
    }

    /** A summoned sword reaches an entity, before it hurts it. */
    public static class SummonedSwordOnHitEntityEvent extends Event {
        private final EntityAbstractSummonedSword summonedSword;
        private final Entity target;

        public SummonedSwordOnHitEntityEvent(EntityAbstractSummonedSword summonedSword, Entity target) {
            this.summonedSword = summonedSword;
            this.target = target;
        }

        public EntityAbstractSummonedSword getSummonedSword() { return summonedSword; }
        public Entity getTarget() { return target; }
    }
}
