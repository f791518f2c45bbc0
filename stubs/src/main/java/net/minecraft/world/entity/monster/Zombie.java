// Stand-in for Minecraft 1.20.1: the zombie, a plain monster that attacks players it sees.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    /** Undead: regeneration and poison do not take. */
    @Override
    public boolean canBeAffected(net.minecraft.world.effect.MobEffectInstance effect) {
        net.minecraft.world.effect.MobEffect e = effect.m_19544_();
        return e != net.minecraft.world.effect.MobEffects.f_19605_ && e != net.minecraft.world.effect.MobEffects.f_19614_ && super.canBeAffected(effect);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The game's zombie also registers a spawn-reinforcements chance attribute, which is not
        // added here.
        return createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.f_22279_, 0.23F)
                .add(Attributes.f_22281_, 3.0).add(Attributes.ARMOR, 2.0);
    }
}
