// Stand-in for Minecraft 1.20.1: a block's physical kind, and the base of block states.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class BlockBehaviour {
    /** air, a liquid, a solid (occluding) block, or something thin that neither occludes nor flows */
    public enum Kind { AIR, LIQUID, SOLID, THIN }

    protected final Kind kind;

    protected BlockBehaviour(Kind kind) { this.kind = kind; }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        public Block m_60734_() { return owner; }
        public Block getBlock() { return m_60734_(); }
        public boolean m_60795_() { return owner.kind() == Kind.AIR; }
        public boolean isAir() { return m_60795_(); }
        public boolean m_60815_() { return owner.kind() == Kind.SOLID; }
        public boolean m_278721_() { return owner.kind() == Kind.LIQUID; }
        public boolean liquid() { return m_278721_(); }
        public boolean is(Block block) { return owner == block; }
        public FluidState getFluidState() { return new FluidState(m_278721_()); }
        /** A block survives where the block below it is solid, or in the case of solid blocks anywhere. */
        public boolean canSurvive(Level level, BlockPos pos) { return m_60815_() || level.m_8055_(pos.below()).m_60815_(); }
    }

    /** The fluid in a block: every liquid block here is a still source. */
    public record FluidState(boolean isSource) {
        public boolean isEmpty() { return !isSource; }
    }
}
