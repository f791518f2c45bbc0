// Stand-in for Minecraft 1.20.1: a block type.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState;

    public Block(Kind kind) {
        super(kind);
        // The default state has no property values, where vanilla fills every property the block
        // defines.
        defaultState = new BlockState(this, Map.of());
    }

    public Kind kind() { return kind; }

    public final BlockState m_49966_() { return defaultState; }
    public final BlockState defaultBlockState() { return m_49966_(); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
