// Stand-in for Minecraft 1.20.1: a block on some faces of its space (glow lichen), one property per face.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MultifaceBlock extends Block {
    private static final Map<Direction, BooleanProperty> f_153814_ = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values()) f_153814_.put(d, BooleanProperty.create(d.name().toLowerCase()));
    }

    public MultifaceBlock() { super(Kind.THIN); }
}
