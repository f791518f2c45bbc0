// Stand-in for Minecraft 1.20.1: the vanilla blocks that the mod and the host use, under their 1.20.1 ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Kind;

public class Blocks {
    public static final Block AIR = register("air", new Block(Kind.AIR));
    public static final Block STONE = register("stone", new Block(Kind.SOLID));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Kind.SOLID));
    public static final Block DIRT = register("dirt", new Block(Kind.SOLID));
    public static final Block WATER = register("water", new Block(Kind.LIQUID));
    public static final Block LAVA = register("lava", new Block(Kind.LIQUID));
    public static final Block ICE = register("ice", new Block(Kind.SOLID));
    public static final Block f_50126_ = ICE;
    public static final Block f_50354_ = register("packed_ice", new Block(Kind.SOLID));
    /**
     * A plain solid block here; vanilla frosted ice is its own class that melts on scheduled
     * ticks, which nothing here runs.
     */
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(Kind.SOLID));
    public static final Block SNOW = register("snow", new Block(Kind.THIN));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Kind.SOLID));
    public static final Block GLASS = register("glass", new Block(Kind.SOLID));
    public static final Block LIGHT_BLUE_STAINED_GLASS = register("light_blue_stained_glass", new Block(Kind.SOLID));
    public static final Block f_50330_ = register("redstone_block", new Block(Kind.SOLID));
    public static final Block REDSTONE_BLOCK = f_50330_;
    public static final Block f_50353_ = register("coal_block", new Block(Kind.SOLID));
    public static final Block COAL_BLOCK = f_50353_;
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(Kind.THIN));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Kind.SOLID));
    /**
     * Vanilla grass is a TallGrassBlock, a subclass of BushBlock; here it is a bare BushBlock.
     */
    public static final Block GRASS = register("grass", new BushBlock());
    public static final Block DANDELION = register("dandelion", new FlowerBlock());
    public static final Block OBSIDIAN = register("obsidian", new Block(Kind.SOLID));
    public static final Block GLOW_LICHEN = register("glow_lichen", new MultifaceBlock());

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", id), block);
    }
}
