// Stand-in for Minecraft 1.20.1: a plant block kind, thin and not solid.
package net.minecraft.world.level.block;

public class DeadBushBlock extends BushBlock {
    public DeadBushBlock() {}
}
