/*
 * Gives a player holding a slash blade with the buchunchun special effect a frost aura on every
 * living tick: frost walker at level 4, lava within six blocks turned to ice, and a disc of snow
 * layers of radius 14 laid on the ground around them. onTick is the single entry point. It calls
 * freezeLava on every tick, but calls updateSnow only when the player's block position changes,
 * which is tracked per UUID in LAST. updateSnow and clearSnow share the per-level OWNED and
 * REPLACED maps, so each snow block placed here can later be turned back into what it replaced, or
 * into air.
 */
package com.valvovan.scorchfrost;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 布春春效果：持有时施加冰霜行者并冻结脚下岩浆，移动后重铺范围内雪层；
 * 切换为非布春春则清除已铺的雪层。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public final class BuchunchunHandler {

    private static final ResourceLocation BUCHUNCHUN =
            new ResourceLocation("scorchfrost", "buchunchun");
    private static final ResourceLocation SNOW =
            new ResourceLocation("minecraft", "snow");

    private static final ResourceLocation LAVA =
            new ResourceLocation("minecraft", "lava");
    private static final ResourceLocation ICE =
            new ResourceLocation("minecraft", "ice");

    private static final int RADIUS = 14;
    private static final int RADIUS_SQ = RADIUS * RADIUS;
    private static final int FROST_LEVEL = 4;
    /**
     * Snow placed by this class, per level. The key packs the x/z column, so each column holds at
     * most one owned snow block; the value is that block's exact position.
     */
    private static final Map<Level, Map<Long, BlockPos>> OWNED = new HashMap<>();
    /** The liquid that owned snow replaced, per level, put back when that snow is removed. */
    private static final Map<Level, Map<BlockPos, BlockState>> REPLACED = new HashMap<>();
    /**
     * Last block position per player UUID; snow is re-laid only when this changes.
     */
    private static final Map<UUID, BlockPos> LAST = new HashMap<>();

    private BuchunchunHandler() {}

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        Level level = player.m_9236_();
        if (level.f_46443_) return;
        // A player without the effect clears every snow position recorded for this level once no
        // player there holds it, and lays snow again on the next hold.
        if (!holdsBuchunchun(player)) {
            // Forgetting the last position means that the next tick with the blade held sees a
            // position that differs from null, so snow is laid at once.
            LAST.remove(player.m_20148_());
            if (level.m_6907_().stream().noneMatch(BuchunchunHandler::holdsBuchunchun)) clearSnow(level);
            return;
        }
        // Frost walker and lava freezing run on every tick while the blade is held; only the snow
        // pass below waits for movement.
        FrostWalkerEnchantment.m_45018_(player, level, player.m_20183_(), FROST_LEVEL);
        freezeLava(player, level);
        BlockPos pos = player.m_20183_();
        // While standing still, for example two ticks at the same BlockPos, the full 29-by-29
        // column scan in updateSnow is skipped.
        if (pos.equals(LAST.get(player.m_20148_()))) return;
        LAST.put(player.m_20148_(), pos);
        updateSnow(player, level, pos);
    }

    private static void updateSnow(Player player, Level level, BlockPos center) {
        Block snow = ForgeRegistries.BLOCKS.getValue(SNOW);
        Block air = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "air"));
        if (snow == null || air == null) return;
        BlockState snowState = snow.m_49966_();
        BlockState airState = air.m_49966_();
        Map<Long, BlockPos> owned = OWNED.computeIfAbsent(level, l -> new HashMap<>());
        Map<BlockPos, BlockState> replaced = REPLACED.computeIfAbsent(level, l -> new HashMap<>());
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        // Remove snow that is now outside the radius
        Iterator<Map.Entry<Long, BlockPos>> it = owned.entrySet().iterator();
        // Pruning uses horizontal distance only. With RADIUS_SQ at 196, snow at dx 10, dz 10 gives
        // 200 and is removed, while dx 14, dz 0 gives exactly 196 and stays.
        while (it.hasNext()) {
            BlockPos p = it.next().getValue();
            int dx = p.m_123341_() - cx;
            int dz = p.m_123343_() - cz;
            if (dx * dx + dz * dz <= RADIUS_SQ) continue;
            BlockState back = replaced.remove(p);
            // The saved state is put back only if the block is still snow, so a block changed
            // since then is left alone. The map entries are dropped either way.
            if (isSnow(level.m_8055_(p))) level.m_7731_(p, back != null ? back : airState, 3);
            it.remove();
        }

        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                if (dx * dx + dz * dz > RADIUS_SQ) continue;
                // Puts x in the high 32 bits and z in the low 32, giving one key per column. For x
                // 1 and z -1, the key is 0x1FFFFFFFF.
                long key = ((long) x << 32) ^ (z & 0xFFFFFFFFL);
                // Owned columns are skipped, so moving never adds a second layer to a column, even
                // where the ground height nearby differs.
                if (owned.containsKey(key)) continue;

                BlockPos below = null;
                // Scans seven heights from top to bottom, from three above the player to three
                // below, and takes the first block that passes m_60815_. Snow goes one block above
                // it, and columns with no such block in that band stay bare.
                for (int y = cy + 3; y >= cy - 3; y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.m_8055_(p).m_60815_()) { below = p; break; }
                }
                if (below == null) continue;
                BlockPos at = new BlockPos(x, below.m_123342_() + 1, z);
                BlockState here = level.m_8055_(at);
                boolean canReplace = here.m_60795_() || here.m_278721_();
                // A position that already holds snow is skipped and not owned, so snow this class
                // did not place is never removed by it.
                if (!canReplace || isSnow(here)) continue;
                // Only non-air states are saved, because removing snow falls back to air when
                // REPLACED has no entry.
                if (!here.m_60795_()) replaced.put(at, here);
                level.m_7731_(at, snowState, 3);
                owned.put(key, at);
            }
        }
    }

    private static void freezeLava(Player player, Level level) {
        Block ice = ForgeRegistries.BLOCKS.getValue(ICE);
        if (ice == null) return;
        BlockState iceState = ice.m_49966_();
        BlockPos center = player.m_20183_();
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        final int R = 6;

        // Each tick, every block registered as minecraft:lava in a radius-6 disc, from three below
        // the player's block up to its level, becomes ice. The ice is not recorded in OWNED, so
        // clearSnow never turns it back.
        for (int dx = -R; dx <= R; dx++) {
            for (int dz = -R; dz <= R; dz++) {
                if (dx * dx + dz * dz > R * R) continue;

                for (int dy = -3; dy <= 0; dy++) {
                    BlockPos p = new BlockPos(cx + dx, cy + dy, cz + dz);
                    BlockState s = level.m_8055_(p);
                    if (LAVA.equals(ForgeRegistries.BLOCKS.getKey(s.m_60734_()))) {
                        level.m_7731_(p, iceState, 3);
                    }
                }
            }
        }
    }

    private static void clearSnow(Level level) {
        Map<Long, BlockPos> owned = OWNED.get(level);
        // With nothing owned there is nothing to undo, so the air lookup is skipped.
        if (owned == null || owned.isEmpty()) return;
        Block air = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "air"));
        if (air == null) return;
        BlockState airState = air.m_49966_();
        Map<BlockPos, BlockState> replaced = REPLACED.computeIfAbsent(level, l -> new HashMap<>());
        for (BlockPos p : owned.values()) {
            BlockState back = replaced.remove(p);
            if (isSnow(level.m_8055_(p))) level.m_7731_(p, back != null ? back : airState, 3);
        }
        // Emptying the map lets the next hold lay snow in every column again.
        owned.clear();
    }

    private static boolean isSnow(BlockState state) {
        return SNOW.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    private static boolean holdsBuchunchun(Player player) {
        ItemStack stack = player.m_21205_();
        // Only a slash blade whose blade-state capability reports the buchunchun special effect
        // counts. A stack without that capability yields false.
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return false;
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.hasSpecialEffect(BUCHUNCHUN))
                .orElse(false);
    }
}
