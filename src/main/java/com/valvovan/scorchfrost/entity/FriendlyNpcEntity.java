package com.valvovan.scorchfrost.entity;

import com.valvovan.scorchfrost.BuquSoundHandler;
import com.valvovan.scorchfrost.SwordNpcHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base class for the three friendly companion NPCs.
 * - Cannot be hurt or killed
 * - Can only be removed when SwordNpcHandler allows it
 * - Pushes nearby non-owner entities away
 * - Looks toward nearby players
 * - Passive — does not attack anything
 */
public abstract class FriendlyNpcEntity extends PathfinderMob {

    protected abstract Component npcName();

    public FriendlyNpcEntity(EntityType<? extends FriendlyNpcEntity> type, Level level) {
        super(type, level);
    }

    // ── Invulnerability ──────────────────────────────────────────────────────

    @Override public boolean m_6469_(DamageSource src, float amt)   { return false; }
    public boolean m_6779_(LivingEntity target)                     { return false; }
    public void m_7334_(Entity e)                                   {}
    public boolean m_6094_()                                        { return false; }

    /** Ignore kill(). */
    @Override public void m_6074_() { /* ignore */ }

    /** No hurt sound. */
    protected void m_6677_(DamageSource src) {}

    @Override
    public void m_20256_(Vec3 motion) {
        // Cancel strong upward motion.
        try {
            // Only a y above 0.6 is touched, and it is zeroed rather than capped: (0.2, 1.0, 0.3)
            // becomes (0.2, 0, 0.3). Downward and small upward motion pass unchanged.
            if (motion != null && motion.f_82480_ > 0.6) {
                motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
            }
        } catch (Throwable ignored) {}
        super.m_20256_(motion);
    }

    // ── Custom movement ──────────────────────────────────────────────────────

    @Override
    public void m_7023_(Vec3 travelVec) {
        // Server side: simple gravity, drag and movement; client side uses vanilla travel.
        try {
            if (!this.m_9236_().f_46443_) {
                // Each server tick y falls by 0.08 until it reaches -2.5, which takes 32 ticks
                // from rest. X and z keep 91% each tick (1.0, then 0.91, then 0.828), and y gets
                // no drag.
                Vec3 vel = this.m_20184_();
                double currY = vel.f_82480_;
                currY -= 0.08; // gravity
                if (currY < -2.5) currY = -2.5; // terminal velocity clamp
                double drag = 0.91;
                Vec3 newVel = new Vec3(vel.f_82479_ * drag, currY, vel.f_82481_ * drag);
                // This goes through the override above, so a strong upward velocity is zeroed here
                // too.
                this.m_20256_(newVel);
                // Move by velocity
                this.m_6478_(MoverType.SELF, this.m_20184_());
            } else {
                super.m_7023_(travelVec);
            }
        } catch (Throwable ignored) {
            // Any failure in the custom path falls back to vanilla travel; a second failure is
            // swallowed so the tick goes on.
            try { super.m_7023_(travelVec); } catch (Throwable ignored2) {}
        }
    }

    // ── Goals: stare at nearby players ───────────────────────────────────────

    private static Field GOAL_SELECTOR_FIELD;

    @Override
    protected void m_8099_() {
        // The field is resolved on first use and then shared by every NPC instance. If reflection
        // fails, the NPC simply has no look goal and construction carries on.
        try {
            // Reflect the protected goalSelector field and add a LookAtPlayerGoal
            if (GOAL_SELECTOR_FIELD == null) {
                GOAL_SELECTOR_FIELD = Mob.class.getDeclaredField("f_21345_");
                GOAL_SELECTOR_FIELD.setAccessible(true);
            }
            GoalSelector gs = (GoalSelector) GOAL_SELECTOR_FIELD.get(this);
            // The goal reaches 64 blocks, while the tick code below only turns toward players
            // within 12.
            LookAtPlayerGoal look = new LookAtPlayerGoal(this, Player.class, 64.0f);
            // addGoal(priority, goal)
            Method add = GoalSelector.class.getDeclaredMethod("m_25352_", int.class, Goal.class);
            add.setAccessible(true);
            add.invoke(gs, 8, look);
        } catch (Throwable ignored) {
        }
    }

    // ── Tick: particles + repel + look ───────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        try {
            Level level = this.m_9236_();

            if (level instanceof ServerLevel sl) {
                // ══ Trail particles — only while bound to a player ══
                boolean bound = SwordNpcHandler.isBound(this);
                // Every 24 ticks, 4 particles, and only while SwordNpcHandler reports a binding.
                if (bound && this.f_19797_ % 24 == 0) {
                    sl.m_8767_(ParticleTypes.f_123771_,
                            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                            4, 0.0, 0.08, 0.0, 0.02);
                }

                // ══ Broadcast event byte 13 so all clients spawn particles, unless Cartethyia's field is active ══
                if (this.f_19797_ % 30 == 0 && !isFieldCartethyia(sl)) {
                    // Every 120 ticks both this and the trail above fire in the same tick.
                    sl.m_7605_(this, (byte) 13);
                }
            }

            // Clients stop here, so repel and look run only on the server; that is why the cast to
            // ServerLevel below holds.
            if (level.f_46443_) return;

            // ══ Repel nearby non-owner entities (server side, every 2 ticks) ══
            if (this.f_19797_ % 2 == 0) {
                repelNearby((ServerLevel) level);
            }

            // ══ Look toward the nearest player ══
            List<Entity> players = level.m_6249_(this,
                    this.m_20191_().m_82377_(64.0, 64.0, 64.0), e -> e instanceof Player);
            Player nearest = null;
            double best = 144.0; // 12²
            for (Entity e : players) {
                Player p = (Player) e;
                double d = this.m_20238_(p.m_20182_());
                // The strict comparison keeps the first of several equally distant players.
                if (d < best) { best = d; nearest = p; }
            }
            if (nearest != null) {
                this.m_21563_().m_24960_(nearest, 10f, 10f);
            }

        } catch (Throwable ignored) {}
    }

    @Override
    public void m_21153_(float hp) {
        // Never let health drop to zero.
        if (hp <= 0) {
            // Any zero or negative value becomes 1, e.g. -3 or 0; positive values such as 0.5 pass
            // unchanged.
            hp = 1f;
        }
        super.m_21153_(hp);
    }

    @Override
    public void m_7822_(byte id) {
        // Event 13: spawn a few particles around the NPC
        if (id == 13) {
            try {
                Level level = this.m_9236_();
                if (level != null) {
                    for (int i = 0; i < 5; i++) {
                        double vx = this.f_19796_.m_188583_() * 0.02;
                        double vy = this.f_19796_.m_188583_() * 0.02;
                        double vz = this.f_19796_.m_188583_() * 0.02;
                        level.m_7106_(ParticleTypes.f_123792_,
                                this.m_20208_(1.0), this.m_20187_(), this.m_20262_(1.0), vx, vy, vz);
                    }
                }
                // Returning keeps event 13 away from super. If spawning throws, control falls
                // through and super receives it.
                return;
            } catch (Throwable ignored) {}
        }
        super.m_7822_(id);
    }

    // ── Prevent removal except when the sword handler allows it ──────────────

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only KILLED and DISCARDED are gated; every other removal reason goes straight to super.
        if (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED) {
            if (!SwordNpcHandler.isRemovalAllowed(this)) {
                return; // block /kill and despawns
            }
        }
        super.m_142687_(reason);
    }

    // ── Field check ───────────────────────────────────────────────────────────

    private boolean isFieldCartethyia(ServerLevel sl) {
        // True if this entity is Cartethyia and her owner's field is active
        try {
            if (!(this instanceof CartethyiaEntity)) return false;
            UUID owner = SwordNpcHandler.getOwnerUUID(this);
            // An NPC without a recorded owner never suppresses the broadcast.
            if (owner == null) return false;
            for (ServerPlayer p : sl.m_6907_()) {
                if (owner.equals(p.m_20148_()) && BuquSoundHandler.isFieldActive(p)) return true;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ── Repel system ──────────────────────────────────────────────────────────

    private void repelNearby(ServerLevel sl) {
        try {
            // This may be null, in which case no entity is exempt from repelling.
            UUID ownerUUID = SwordNpcHandler.getOwnerUUID(this);
            double radius = 6.0;

            List<Entity> nearby = sl.m_6249_(this,
                    this.m_20191_().m_82377_(radius, radius, radius),
                    e -> e instanceof LivingEntity && e != this && e.m_6084_());

            for (Entity other : nearby) {
                // ── Never interact with the bound owner ──────────────────────
                if (ownerUUID != null && ownerUUID.equals(other.m_20148_())) continue;

                Vec3 myPos = this.m_20182_();
                double dx   = other.m_20185_() - myPos.f_82479_;
                double dz   = other.m_20189_() - myPos.f_82481_;
                // This is horizontal distance only. The 6-block box still limits the height
                // difference, but y never changes the push.
                double dist = Math.sqrt(dx * dx + dz * dz);

                // ── NPC ↔ NPC: keep 0.5 blocks apart; others: push out to 6 blocks ──
                double targetDist = other instanceof FriendlyNpcEntity ? 0.5 : radius;
                if (dist >= targetDist) continue;

                double nx, nz;
                // Entities on the same spot get a random direction, which avoids dividing by a
                // near-zero distance.
                if (dist < 0.001) {
                    double angle = this.m_217043_().m_188501_() * Math.PI * 2;
                    nx = Math.cos(angle); nz = Math.sin(angle);
                } else {
                    nx = dx / dist; nz = dz / dist;
                }
                // The other entity is placed exactly targetDist away along the same line, keeping
                // its y. At dx=3, dz=4 (dist 5), a non-NPC moves to offset (3.6, 4.8), 6 blocks
                // out.
                double ix = nx * targetDist;
                double iz = nz * targetDist;
                other.m_6034_(myPos.f_82479_ + ix, other.m_20186_(), myPos.f_82481_ + iz);
            }
        } catch (Throwable ignored) {}
    }
}
