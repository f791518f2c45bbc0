/*
 * Turtle subclass that sets three attributes to 500, 150 and 3 on top of the base turtle set. Its
 * damage override rejects any hit caused by a player. Its goals pick living hostile mobs within 64
 * blocks and attack them in melee.
 */
package com.valvovan.scorchfrost.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FrostTurtleEntity extends Turtle {

    public static EntityType<FrostTurtleEntity> TYPE;

    public FrostTurtleEntity(EntityType<? extends Turtle> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Turtle.m_30207_()
                .m_22268_(Attributes.f_22276_,   500.0)
                .m_22268_(Attributes.f_22281_,   150.0)
                .m_22268_(Attributes.f_22279_,     3.0);
    }

    /** Cannot be damaged when a player is the attacker or the direct source */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A null source skips the player check and goes straight to normal turtle damage handling.
        if (source != null) {
            Entity attacker = source.m_7639_();
            Entity direct   = source.m_7640_();
            // Either entity counts, so an arrow shot by a player is blocked through its causing
            // entity.
            if (attacker instanceof Player || direct instanceof Player) return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Does not call the superclass version, so only these two goals are added. The priority 1
     * target goal picks a live Enemy mob, and the priority 2 melee goal then chases it at speed
     * modifier 1.0.
     */
    @Override
    protected void m_8099_() {
        // Attack ALL hostile mobs within 64 blocks
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(
                this, Mob.class, 64, true, false,
                entity -> entity instanceof Enemy && entity.m_6084_()));
        // Melee attack nearby enemies
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
    }
}
