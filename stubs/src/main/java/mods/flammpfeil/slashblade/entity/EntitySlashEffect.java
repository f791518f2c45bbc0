// Stand-in for SlashBlade: the visible cut of a slash. On its first tick it strikes the living entities around it
// that TargetSelector lets its shooter attack: a melee hit by the shooter (its attack damage plus its held blade's
// base attack, times the slash's damage ratio), each hurt target handed to the blade (HitEvent). It lasts its lifetime.
package mods.flammpfeil.slashblade.entity;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.TargetSelector;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntitySlashEffect extends Projectile {
    private int color = 0xFFFFFF, lifetime = 10;
    private float rotationRoll, baseSize = 1.0F;
    private double damage = 1.0;
    private boolean critical;

    public EntitySlashEffect(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public void setColor(int color) { this.color = color; }
    public void setRotationRoll(float roll) { rotationRoll = roll; }
    /** Widens the reach of its strike. */
    public void setBaseSize(float size) { baseSize = size; }
    public void setDamage(double damage) { this.damage = damage; }
    public void setIsCritical(boolean critical) { this.critical = critical; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (f_19797_ == 1 && m_19749_() instanceof LivingEntity owner) strike(owner);
        if (f_19797_ > lifetime) m_146870_();
    }

    private void strike(LivingEntity owner) {
        ItemStack blade = owner.m_21205_();
        double attack = owner.getAttribute(Attributes.f_22281_) == null ? 1 : owner.getAttributeValue(Attributes.f_22281_);
        attack += blade.getCapability(ItemSlashBlade.BLADESTATE).map(s -> s.getBaseAttackModifier()).orElse(0F);
        float amount = (float) (attack * damage) * (critical ? 1.5F : 1F);
        DamageSource src = owner instanceof Player p ? m_269291_().m_269075_(p) : m_269291_().mobAttack(owner);
        double r = 1.0 + (baseSize - 1) * 2.5;
        for (LivingEntity t : m_9236_().getEntitiesOfClass(LivingEntity.class, m_20191_().m_82377_(r, r, r), t -> t != owner && TargetSelector.test.m_26885_(owner, t))) {
            t.invulnerableTime = 0;
            if (t.m_6469_(src, amount) && blade.m_41720_() instanceof ItemSlashBlade item) item.m_7579_(blade, t, owner);
            t.invulnerableTime = 0;
        }
    }
}
