// Stand-in for SlashBlade: the base of its projectiles (a vanilla projectile).
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends net.minecraft.world.entity.projectile.Projectile {
    protected Projectile(EntityType<? extends net.minecraft.world.entity.projectile.Projectile> type, Level level) { super(type, level); }
}
