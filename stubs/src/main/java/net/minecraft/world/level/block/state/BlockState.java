// Stand-in for Minecraft 1.20.1: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    /**
     * Each change builds a new state; vanilla reuses a fixed shared set.
     */
    @Override protected BlockState with(Map<Property<?>, Comparable<?>> values) { return new BlockState(owner, values); }

    @Override public String toString() { return "Block{" + owner + "}" + (values.isEmpty() ? "" : values); }
}
