/*
 * Turns certain blades into companion NPCs on the server, and turns the NPCs back into blades.
 * There are two spawn paths. In the first, a blade item entity that joins the level is matched to
 * a role by its translation key and assigned to the player it rides, or else to the nearest player
 * within 8 blocks; it is then discarded and replaced by that role's NPC. In the second,
 * handleThrow queues a request that the server tick runs on the following tick and that sweeps for
 * thrown blades of the role. Each spawned NPC is recorded in static maps keyed by its UUID (owner,
 * role and a copy of the blade stack), which recall, recoverAllBoundNpc and the lookup methods
 * read and clear.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.entity.CartethyiaEntity;
import com.valvovan.scorchfrost.entity.FriendlyNpcEntity;
import com.valvovan.scorchfrost.entity.FriendlyNpcRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 剑 -> NPC 仲裁器。
 *
 * 剑以 ItemEntity 形式 join level 时：按 TranslationKey 识别角色，找到主人后立刻 discard 剑，
 * 并在主人面前 spawn 同角色 NPC。
 * handleThrow 记录的丢剑请求延迟到 server tick 处理。
 * 主人右键 NPC 即回收。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost")
public class SwordNpcHandler {

    private static final org.apache.logging.log4j.Logger LOGGER =
        org.apache.logging.log4j.LogManager.getLogger("ScorchNpc");

    private static final ResourceLocation SA_KANGLAN = new ResourceLocation("scorchfrost", "kanglan");
    private static final ResourceLocation SA_DINGJIE = new ResourceLocation("scorchfrost", "distributed_array");
    private static final ResourceLocation SA_SCORCH = new ResourceLocation("scorchfrost", "scorch_blossom");

    /** NPC entity UUID -> 所有者玩家 UUID */
    private static final Map<UUID, UUID> NPC_TO_OWNER = new HashMap<>();
    /** NPC entity UUID -> 角色 */
    private static final Map<UUID, String> NPC_ROLE = new HashMap<>();
    /** 拾取许可 */
    private static final java.util.Set<UUID> REMOVAL_ALLOWED = new java.util.HashSet<>();

    /** NPC entity UUID -> 那把剑 ItemStack（拾取时还回玩家） */
    private static final java.util.Map<UUID, ItemStack> NPC_STACK = new java.util.HashMap<>();

    /** 待处理的丢剑请求：玩家 -> 角色 */
    private static final java.util.Map<ServerPlayer, String> PENDING = new java.util.HashMap<>();
    /** 玩家 UUID -> 丢剑请求剩余 tick 数 */
    private static final java.util.Map<UUID, Integer> PENDING_TICK = new java.util.HashMap<>();

    // ================= 剑实体 join level 时立刻 discard + spawn NPC =================

    /**
     * 剑实体 join level 时：如果它属于玩家，立刻 discard 剑 + spawn NPC。
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        Level level = event.getLevel();
        // Client-side joins are skipped, so each blade is turned into an NPC and recorded only
        // once, on the server.
        if (level.isClientSide()) return;
        if (entity instanceof ItemEntity item) {
            // Every item entity is passed on here; handleBladeJoin itself leaves alone any stack
            // that is not one of the role blades, or any blade with no owner found.
            handleBladeJoin(level, item);
            // A blade discarded there must not join the level, or it stays there as a dead entity.
            if (item.m_213877_()) event.setCanceled(true);
        }
    }

    /**
     * Converts one joining blade into an NPC only when both a role and an owner resolve; otherwise
     * the entity is left untouched. Any exception is logged and swallowed, so a faulty stack never
     * aborts the join event.
     */
    private static void handleBladeJoin(Level level, ItemEntity item) {
        try {
            ItemStack stack = item.getItem();
            if (stack == null || stack.isEmpty()) return;
            String role = roleOfStack(stack);
            if (role == null) return;
            ServerPlayer owner = ownerOfBlade(item);
            if (owner == null) return;
            LOGGER.info("[ScorchNpc] blade join role=" + role + " owner=" + owner.getUUID());
            // 剑实体直接删，NPC 生成在主人面前
            item.setRemoved(Entity.RemovalReason.DISCARDED);
            spawnNpcAt(level, owner, role, stack);
        } catch (Throwable t) {
            LOGGER.error("[ScorchNpc] handleBladeJoin failed", t);
        }
    }

    /** 找剑的主人：优先剑所骑乘的玩家，否则找离剑最近的玩家。*/
    private static ServerPlayer ownerOfBlade(Entity bladeEnt) {
        // 1. 如果剑已 mount 玩家
        try {
            // A blade carried as a passenger of a player belongs to that player, however near
            // other players are.
            Entity vehicle = bladeEnt.getVehicle();
            if (vehicle instanceof ServerPlayer sp) return sp;
        } catch (Throwable t) {}
        // 2. 否则找 8 格内最近的玩家
        try {
            // The blade's own box is grown by 8 blocks on every axis, so corners reach farther
            // than 8 blocks in a straight line; passing the blade as the first argument keeps it
            // out of the results.
            java.util.List<Entity> nearby = bladeEnt.level().getEntities(bladeEnt,
                bladeEnt.getBoundingBox().inflate(8.0, 8.0, 8.0),
                e -> e instanceof ServerPlayer);
            ServerPlayer best = null;
            // Squared distances keep the same order as real ones without a square root. With no
            // player in range, best stays null and the caller spawns nothing.
            double bestDistSq = Double.MAX_VALUE;
            for (Entity candidate : nearby) {
                double distSq = bladeEnt.distanceToSqr(candidate.position());
                // The comparison is strict, so on a tie the player listed first wins.
                if (distSq < bestDistSq) { bestDistSq = distSq; best = (ServerPlayer) candidate; }
            }
            return best;
        } catch (Throwable t) {}
        return null;
    }

    /** 通过剑的 TranslationKey 判断角色 */
    private static String roleOfStack(ItemStack stack) {
        // Every failure, whether a non-blade item, a missing blade state, a null key or an
        // exception, maps to null, which callers treat as not a role blade.
        try {
            if (stack == null || stack.isEmpty()) return null;
            if (!(stack.getItem() instanceof mods.flammpfeil.slashblade.item.ItemSlashBlade)) return null;
            mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState state =
                stack.getCapability(mods.flammpfeil.slashblade.item.ItemSlashBlade.BLADESTATE).orElse(null);
            if (state == null) return null;
            String key = state.getTranslationKey();
            if (key == null) return null;
            // The checks are substring tests run in order, so a key holding more than one marker
            // gets the first role listed.
            if (key.contains("buqu_mingding_zhiguan")) return "cartethyia";
            if (key.contains("konghua_dingjie")) return "mornye";
            if (key.contains("frozen_sakura_scorch")) return "hiyuki";
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** 判断一个 ItemStack 是不是我们的三把剑 */
    public static boolean isTargetBlade(ItemStack stack) {
        return roleOfStack(stack) != null;
    }

    /** 通用剑判定：stack 的 TranslationKey 是否包含特定关键字 */
    public static boolean isBlade(ItemStack stack, String keyPart) {
        // Applies the same checks as roleOfStack, but with a substring chosen by the caller; a
        // null keyPart throws inside contains, is caught, and gives false.
        try {
            if (stack == null || stack.isEmpty()) return false;
            if (!(stack.getItem() instanceof mods.flammpfeil.slashblade.item.ItemSlashBlade)) return false;
            mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState state =
                stack.getCapability(mods.flammpfeil.slashblade.item.ItemSlashBlade.BLADESTATE).orElse(null);
            if (state == null) return false;
            String key = state.getTranslationKey();
            return key != null && key.contains(keyPart);
        } catch (Throwable t) { return false; }
    }

    /** 只记录丢剑请求，延迟到 server tick 处理。*/
    public static void handleThrow(ServerPlayer player, String role) {
        if (player == null) return;
        LOGGER.info("[ScorchNpc] handleThrow called role=" + role + " player=" + player.getUUID());
        // PENDING holds one entry per player, so a second request before processing replaces the
        // earlier role.
        PENDING.put(player, role);
    }

    /** 每 tick 执行：倒数挂起的丢剑请求，到期后处理。 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick decrements a request once.
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;
        java.util.Iterator<java.util.Map.Entry<ServerPlayer, String>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<ServerPlayer, String> entry = it.next();
            ServerPlayer player = entry.getKey();
            // Requests for players that are missing or dead are dropped without being processed.
            if (player == null || player.level() == null || !player.isAlive()) { it.remove(); continue; }
            // 延迟 2 tick 处理
            if (!PENDING_TICK.containsKey(player.getUUID())) PENDING_TICK.put(player.getUUID(), 2);
            int remain = PENDING_TICK.get(player.getUUID()) - 1;
            if (remain <= 0) {
                PENDING_TICK.remove(player.getUUID());
                // Removal goes through the iterator, which is the way to drop an entry from
                // PENDING while looping over it.
                it.remove();
                doThrow(player, entry.getValue());
            } else {
                PENDING_TICK.put(player.getUUID(), remain);
            }
        }
    }

    /**
     * Searches 24 blocks on each axis around the player for item entities of the requested role.
     * It discards them all and spawns one NPC from the closest one's stack; with no match it only
     * logs.
     */
    private static void doThrow(ServerPlayer player, String role) {
        if (player == null || player.level() == null || player.level().isClientSide) return;
        Level level = player.level();
        // 扫玩家附近扔出去的剑（ItemEntity 类名带 flammpfeil 或直接是剑实体）
        java.util.List<Entity> swords = level.getEntities(player,
            player.getBoundingBox().inflate(24.0, 24.0, 24.0),
            entity -> {
                if (!(entity instanceof net.minecraft.world.entity.item.ItemEntity)) return false;
                net.minecraft.world.entity.item.ItemEntity itemEntity = (net.minecraft.world.entity.item.ItemEntity) entity;
                if (itemEntity.getItem().isEmpty()) return false;
                String className = entity.getClass().getName();
                // 剑实体：slashblade 的 ItemEntity 子类（含 getClass 包含 flammpfeil）或 BladeItemEntity
                boolean isSword = className.contains("flammpfeil") || entity instanceof mods.flammpfeil.slashblade.entity.BladeItemEntity;
                if (!isSword) return false;
                String swordRole = roleOfStack(itemEntity.getItem());
                return role.equals(swordRole);
            });
        if (!swords.isEmpty()) {
            // 找离玩家最近的一把剑
            Entity closest = swords.get(0);
            double closestDistSq = Double.MAX_VALUE;
            for (Entity e : swords) {
                double distSq = player.distanceToSqr(e.position());
                if (distSq < closestDistSq) { closestDistSq = distSq; closest = e; }
            }
            // 拆掉所有扫到的同角色剑实体
            for (Entity sword : swords) sword.setRemoved(Entity.RemovalReason.DISCARDED);
            LOGGER.info("[ScorchNpc] doThrow: removed " + swords.size() + " sword(s), role=" + role);
            // The closest blade's stack goes to the NPC, so recalling it returns that blade.
            spawnNpcAt(level, player, role, ((ItemEntity) closest).getItem());
            return;
        }
        LOGGER.info("[ScorchNpc] doThrow: no sword found, SKIP role=" + role);
    }

    /**
     * Creates the role's NPC 1.5 blocks ahead of the owner and stands it on the surface of that
     * column. Only after adding it to the level does it record owner, role and a stack copy under
     * the NPC's UUID. Any failure is logged, and if creation fails nothing is recorded.
     */
    private static void spawnNpcAt(Level level, ServerPlayer owner, String role, ItemStack stack) {
        try {
            net.minecraft.world.entity.EntityType<?> type = roleType(role);
            if (type == null) return;
            // The cast relies on each role type creating a FriendlyNpcEntity; if it does not, the
            // ClassCastException is caught below and logged.
            FriendlyNpcEntity npc = (FriendlyNpcEntity) type.create(level);
            if (npc == null) return;
            // 放到玩家视线前 1.5 格（贴近地形）
            net.minecraft.world.phys.Vec3 look = owner.getLookAngle();
            // The look vector is flattened to the horizontal plane and rescaled to length 1.5. For
            // example, look x=0.3, z=0.4 gives horizLen=0.5 and an offset of (0.9, 1.2).
            double horizLen = Math.sqrt(look.x * look.x + look.z * look.z);
            // When looking straight up or down horizLen is near 0. Using 1.0 avoids dividing by zero and
            // puts the NPC almost on the player's column.
            if (horizLen < 1e-3) horizLen = 1.0;
            double nx = owner.getX() + look.x / horizLen * 1.5;
            double nz = owner.getZ() + look.z / horizLen * 1.5;
            // The height map gives the Y just above the highest motion-blocking block, ignoring
            // leaves, so adding 0.1 places the NPC slightly above that surface.
            int groundY = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(nx), (int) Math.floor(nz));
            // The NPC takes the owner's yaw and a level pitch of 0.
            npc.moveTo(nx, groundY + 0.1, nz, owner.getYRot(), 0.0F);
            level.m_7967_(npc);
            java.util.UUID npcId = npc.getUUID();
            NPC_TO_OWNER.put(npcId, owner.getUUID());
            NPC_ROLE.put(npcId, role);
            // A copy is stored, so later changes to the stack passed in do not alter what recall
            // returns.
            if (stack != null && !stack.isEmpty()) NPC_STACK.put(npcId, stack.copy());
            LOGGER.info("[ScorchNpc] spawned " + role + " for " + owner.getUUID());
        } catch (Throwable t) {
            LOGGER.error("[ScorchNpc] spawnNpcAt failed", t);
        }
    }

    // ================= 右键回收 =================

    @SubscribeEvent
    public static void onInteract(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        // Only the owner recorded for this NPC can recall it; clicks by other players, or on NPCs
        // with no record, fall through untouched.
        if (event.getLevel().isClientSide) return;
        if (!(event.getTarget() instanceof FriendlyNpcEntity npc)) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        java.util.UUID npcId = npc.getUUID();
        java.util.UUID owner = NPC_TO_OWNER.get(npcId);
        if (owner == null || !owner.equals(player.getUUID())) return;
        // 背包满就不能拾取，NPC 留在地上
        if (player.getInventory().getFreeSlot() < 0) return;
        String role = NPC_ROLE.get(npcId);
        // 回收：清掉绑定 + 还回剑ItemStack + 移除NPC + 拾取语音
        NPC_TO_OWNER.remove(npcId);
        NPC_ROLE.remove(npcId);
        // The UUID is marked in REMOVAL_ALLOWED before the NPC is discarded, and isRemovalAllowed
        // consumes that mark.
        REMOVAL_ALLOWED.add(npcId);
        ItemStack storedStack = NPC_STACK.remove(npcId);
        if (storedStack != null && !storedStack.isEmpty()) {
            player.getInventory().add(storedStack);
        }
        // 拾取反馈：爱心粒子 + 角色语音
        try {
            if (player instanceof ServerPlayer sp) {
                try {
                    net.minecraft.server.level.ServerLevel serverLevel = sp.serverLevel();
                    // Sends 20 heart particles, spread 0.6, 0.5 and 0.6 around a point one block
                    // above the player's feet, with speed 0.
                    if (serverLevel != null) serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART,
                        sp.getX(), sp.getY() + 1.0, sp.getZ(), 20, 0.6, 0.5, 0.6, 0.0);
                } catch (Throwable ignored) {}
                playPickupVoice(sp, role);
                // 不卡琳拾取 -> 停掉语音循环 + 清领域
                if (npc instanceof CartethyiaEntity && BuquSoundHandler.isFieldActive(sp)) {
                    BuquSoundHandler.stopLingyuMusic(sp);
                    BuquSoundHandler.onFieldPickup(sp);
                }
            }
        } catch (Throwable ignored) {}
        // The NPC is discarded last, after the maps are cleared and the stack is returned, and
        // even when the feedback code above threw.
        npc.setRemoved(Entity.RemovalReason.DISCARDED);
    }

    /** 拾取时播放角色语音（按角色路由到各自handler） */
    private static void playPickupVoice(net.minecraft.server.level.ServerPlayer sp, String role) {
        if (sp == null) return;
        // The cartethyia role has its own voice handler; every other role, including a null one,
        // goes to BladeVoiceHandler.
        if ("cartethyia".equals(role)) {
            BuquSoundHandler.playPickupVoice(sp);
        } else {
            com.valvovan.scorchfrost.BladeVoiceHandler.playPickupVoice(sp, role);
        }
    }

    public static boolean isBound(FriendlyNpcEntity npc) {
        // True only from spawnNpcAt until recall or recoverAllBoundNpc clears the record.
        return NPC_TO_OWNER.containsKey(npc.getUUID());
    }

    /** 查询 NPC 所有者 UUID（NPC 不在表里返回 null）。 */
    public static java.util.UUID getOwnerUUID(FriendlyNpcEntity npc) {
        try {
            if (npc == null) return null;
            return NPC_TO_OWNER.get(npc.getUUID());
        } catch (Throwable t) {
            return null;
        }
    }

    /** 查是否有这个owner绑着的任意NPC（用owner UUID匹配）*/
    public static boolean hasBoundNpc(java.util.UUID ownerUuid) {
        if (ownerUuid == null) return false;
        // This is a linear scan over all bindings, because the map is keyed by NPC and not by
        // owner.
        for (java.util.Map.Entry<java.util.UUID, java.util.UUID> entry : NPC_TO_OWNER.entrySet()) {
            if (ownerUuid.equals(entry.getValue())) return true;
        }
        return false;
    }

    /** 找到这个owner的指定角色绑定NPC（可能不存在/已删）*/
    public static FriendlyNpcEntity getBoundNpc(ServerPlayer owner, String role) {
        try {
            if (owner == null) return null;
            java.util.UUID ownerId = owner.getUUID();
            Level level = owner.level();
            if (level == null || level.isClientSide) return null;
            // Each binding of this owner and role must be found as a live entity within 64 blocks
            // on each axis of the owner. A bound NPC that is farther away or unloaded gives null
            // even though its record remains.
            for (java.util.Map.Entry<java.util.UUID, java.util.UUID> entry : NPC_TO_OWNER.entrySet()) {
                if (!ownerId.equals(entry.getValue())) continue;
                if (!role.equals(NPC_ROLE.get(entry.getKey()))) continue;
                // 在玩家附近找这个NPC
                for (Entity nearby : level.getEntities(owner,
                    owner.getBoundingBox().inflate(64.0, 64.0, 64.0),
                    e -> e instanceof FriendlyNpcEntity && entry.getKey().equals(e.getUUID()))) {
                    if (nearby instanceof FriendlyNpcEntity boundNpc) return boundNpc;
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * owner 的所有绑定 FriendlyNpcEntity 全部 discard + 清除绑定 + 还回剑ItemStack。
     */
    public static void recoverAllBoundNpc(ServerPlayer owner) {
        try {
            if (owner == null) return;
            java.util.UUID ownerId = owner.getUUID();
            java.util.ArrayList<java.util.UUID> ids = new java.util.ArrayList<>();
            // The UUIDs are collected first, so the second loop can remove entries from
            // NPC_TO_OWNER without iterating over it.
            for (java.util.Map.Entry<java.util.UUID, java.util.UUID> entry : NPC_TO_OWNER.entrySet()) {
                if (ownerId.equals(entry.getValue())) ids.add(entry.getKey());
            }
            if (ids.isEmpty()) return;
            Level level = owner.level();
            for (java.util.UUID id : ids) {
                // 不卡琳的话同时停语音
                if ("cartethyia".equals(NPC_ROLE.get(id)) && BuquSoundHandler.isFieldActive(owner)) {
                    BuquSoundHandler.stopLingyuMusic(owner);
                }
                NPC_TO_OWNER.remove(id);
                NPC_ROLE.remove(id);
                // As in recall, the UUID is marked before the matching entity is discarded below.
                REMOVAL_ALLOWED.add(id);
                ItemStack storedStack = NPC_STACK.remove(id);
                if (storedStack != null && !storedStack.isEmpty()) owner.getInventory().add(storedStack);
                try {
                    if (level != null) {
                        // Only NPCs within 64 blocks on each axis are discarded, but the records
                        // and stacks are cleared and returned for every NPC this owner has.
                        for (Entity found : level.getEntities(owner,
                            owner.getBoundingBox().inflate(64.0, 64.0, 64.0),
                            e -> e instanceof FriendlyNpcEntity && id.equals(e.getUUID()))) {
                            found.setRemoved(Entity.RemovalReason.DISCARDED);
                        }
                    }
                } catch (Throwable ignored) {}
            }
            LOGGER.info("[ScorchNpc] recoverAllBoundNpc owner=" + ownerId + " count=" + ids.size());
        } catch (Throwable t) {
            LOGGER.error("[ScorchNpc] recoverAllBoundNpc failed", t);
        }
    }

    public static boolean isRemovalAllowed(FriendlyNpcEntity npc) {
        // Set.remove both answers and clears the mark, so the first query for a marked UUID gives
        // true and any later one gives false.
        return REMOVAL_ALLOWED.remove(npc.getUUID());
    }

    private static ServerPlayer ownerOf(Entity bladeEnt) {
        try {
            // Any exception, including a failed cast when the entity is not a summoned sword, is
            // caught and gives null.
            Entity owner = ((mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword) bladeEnt).m_19749_();
            return owner instanceof ServerPlayer sp ? sp : null;
        } catch (Throwable t) { return null; }
    }

    private static String roleOf(ServerPlayer player) {
        try {
            return roleOfStack(player.m_21205_());
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Maps role strings from roleOfStack to NPC entity types. An unknown role gives null, so
     * spawnNpcAt creates nothing; a null role throws in the switch and is caught by spawnNpcAt.
     */
    private static net.minecraft.world.entity.EntityType<?> roleType(String role) {
        switch (role) {
            case "cartethyia": return FriendlyNpcRegistry.CARTETHYIA;
            case "mornye": return FriendlyNpcRegistry.MORNYE;
            case "hiyuki": return FriendlyNpcRegistry.HIYUKI;
            default: return null;
        }
    }
}
