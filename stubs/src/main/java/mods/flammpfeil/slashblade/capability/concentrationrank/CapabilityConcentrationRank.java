// Stand-in for SlashBlade: the concentration-rank capability, attached to every living entity; each hit an
// entity deals raises its rank by a quarter level.
package mods.flammpfeil.slashblade.capability.concentrationrank;

import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CapabilityConcentrationRank {
    public static final Capability<IConcentrationRank> RANK_POINT = new Capability<>("slashblade:rank_point");

    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof LivingEntity) event.addCapability(SlashBlade.prefix("concentration_rank"), new Rank());
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity user && user != event.getEntity())
            user.getCapability(RANK_POINT).ifPresent(r -> r.addRankPoint(user, r.getUnitCapacity() / 4));
    }

    static class Rank implements IConcentrationRank, ICapabilityProvider {
        private long point, lastUpdate;

        @Override public long getRawRankPoint() { return point; }
        @Override public void setRawRankPoint(long point) { this.point = point; }
        @Override public long getLastUpdate() { return lastUpdate; }
        @Override public void setLastUpdate(long time) { lastUpdate = time; }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == RANK_POINT ? LazyOptional.of(() -> this).cast() : LazyOptional.empty();
        }
    }
}
