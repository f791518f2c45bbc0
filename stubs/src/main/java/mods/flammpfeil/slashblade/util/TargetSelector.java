// Stand-in for SlashBlade: who its attacks may hit: no players (PvP off), only enemies, or any living entity
// that last hurt or targets the attacker.
package mods.flammpfeil.slashblade.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

public class TargetSelector {
    public static final TargetingConditions test = new TargetingConditions() {
        @Override
        public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
            boolean revenge = attacker != null && (target.getLastHurtByMob() == attacker || target instanceof Mob m && m.m_5448_() == attacker);
            return !(target instanceof Player) && (target instanceof Enemy || revenge) && super.m_26885_(attacker, target);
        }
    };
}
