// Stand-in for SlashBlade: a living entity's concentration rank. Points come in units (one unit a rank level, up
// to 6); the points above the current level's floor drain one per tick since the last gain.
package mods.flammpfeil.slashblade.capability.concentrationrank;

import net.minecraft.world.entity.LivingEntity;

public interface IConcentrationRank {
    float MAX_LEVEL = 6.0F;

    long getRawRankPoint();
    void setRawRankPoint(long point);
    long getLastUpdate();
    void setLastUpdate(long time);

    default long getUnitCapacity() { return 300; }

    default long getRankPoint(long time) {
        return getRawRankPoint() - Math.min(Math.max(0, time - getLastUpdate()), getRawRankPoint() % getUnitCapacity());
    }

    default float getRankLevel(long currentTime) { return getRankPoint(currentTime) / (float) getUnitCapacity(); }

    default void addRankPoint(LivingEntity user, long point) {
        long time = user.m_9236_().m_46467_();
        setRawRankPoint(Math.min(Math.max(0, getRankPoint(time) + point), (long) (MAX_LEVEL * getUnitCapacity()) - 1));
        setLastUpdate(time);
    }
}
