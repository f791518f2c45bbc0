// Stand-in for Forge 47: fired when a projectile hits something; SKIP_ENTITY lets it pass through the entity hit,
// and canceling skips the hit.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ProjectileImpactEvent extends EntityEvent {
    public enum ImpactResult { DEFAULT, SKIP_ENTITY }

    private final HitResult ray;
    private final Projectile projectile;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() { return ray; }
    public Projectile getProjectile() { return projectile; }
    public void setImpactResult(ImpactResult result) { this.result = java.util.Objects.requireNonNull(result); }
    public ImpactResult getImpactResult() { return result; }
}
