/*
 * Runs server-side hit effects for specific SlashBlade blades. Each handler first requires the
 * shooter or owner to be a Player whose main-hand ItemSlashBlade maps, through BladeIds.get, to
 * one id constant in ScorchFrostMod. Summoned-sword hits with BLADE_ID spawn lightning on the
 * target. Damage events resolve the projectile's owner through getOwnerReflect: ZHANFENG_WUNI caps
 * the target's health, and DUANFENG_GAOSI zeroes it and then calls killReflect.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SummonedHitHandler {
    @SubscribeEvent
    public static void onSummonedSwordHit(SlashBladeEvent.SummonedSwordOnHitEntityEvent event) {
        // A null or non-player shooter fails the pattern match and ends the handler.
        if (!(event.getSummonedSword().getShooter() instanceof Player shooter)) return;

        ItemStack mainhand = shooter.getItemInHand(InteractionHand.MAIN_HAND);
        if (!(mainhand.getItem() instanceof ItemSlashBlade)) return;

        // The blade is identified by what the player holds at hit time, not by the sword entity,
        // so switching blades mid-flight changes the outcome.
        ResourceLocation bladeId = BladeIds.get(mainhand.getItem(), mainhand);
        if (!ScorchFrostMod.BLADE_ID.equals(bladeId)) return;

        Entity target = event.getTarget();
        Level level = target.level();
        // Entities are spawned only on the server, so the client pass stops here.
        if (level.isClientSide) return;

        // 造成雷击
        LightningBolt lightningBolt = new LightningBolt(EntityType.LIGHTNING_BOLT, level);
        // The bolt lands at the target's entity position, its feet, not its eye height.
        lightningBolt.setPos(target.getX(), target.getY(), target.getZ());
        level.addFreshEntity(lightningBolt);
    }

    /**
     * 雾泥武刃：幻影剑命中检测
     */
    @SubscribeEvent
    public static void onWuniSwordHit(SlashBladeEvent.SummonedSwordOnHitEntityEvent event) {
        try {
            if (!(event.getSummonedSword().getShooter() instanceof Player shooter)) return;

            ItemStack mainhand = shooter.getItemInHand(InteractionHand.MAIN_HAND);
            if (!(mainhand.getItem() instanceof ItemSlashBlade)) return;
            if (!ScorchFrostMod.ZHANFENG_WUNI_ID.equals(BladeIds.get(mainhand.getItem(), mainhand))) return;

            Entity target = event.getTarget();
            if (!target.level().isClientSide) return;
        } catch (Throwable ignored) {}
    }

    // 检测 EntityDrive 实体造成的伤害，发射者手持雾泥武刃时削血
    @SubscribeEvent
    public static void onWuniHurt(LivingDamageEvent event) {
        try {
            Entity directEntity = event.getSource().getDirectEntity();
            if (directEntity == null) return;
            // Projectiles are matched by a substring of the runtime class's simple name, so any
            // subclass or unrelated class whose name contains EntityDrive also qualifies.
            if (!directEntity.getClass().getSimpleName().contains("EntityDrive")) return;

            // 通过反射找到该实体的 Shooter (持有武器的原主人)
            Entity owner = getOwnerReflect(directEntity);
            // A null owner, or an owner that is not a player, ends the handler here.
            if (!(owner instanceof Player shooter)) {
                return;
            }

            // 检查发射者是否手持雾泥武刃
            ItemStack mainhand = shooter.getItemInHand(InteractionHand.MAIN_HAND);
            if (!(mainhand.getItem() instanceof ItemSlashBlade)) return;
            if (!ScorchFrostMod.ZHANFENG_WUNI_ID.equals(BladeIds.get(mainhand.getItem(), mainhand))) return;

            // 将血量设为最大生命值的 97%
            LivingEntity target = event.getEntity();
            // The health change happens only on the server, after all ownership checks pass.
            if (target.level().isClientSide) return;
            // Health above 97% of max is cut to it, and a lower-health target keeps its health;
            // with max 20 this gives at most 19.4 before the event damage applies.
            target.setHealth(Math.min(target.getHealth(), target.getMaxHealth() * 0.97f));

        } catch (Throwable t) {
        }
    }

    /**
     * 断封皋泗：炬矢 - 炬矢碰撞处决效果
     */
    @SubscribeEvent
    public static void onGaosiHit(LivingDamageEvent event) {
        try {
            Entity directEntity = event.getSource().getDirectEntity();
            if (directEntity == null) return;

            String className = directEntity.getClass().getSimpleName();
            // Either projectile family triggers the execution, so an EntityDrive hit from this
            // blade also passes the name check in onWuniHurt, whose own blade check then stops it.
            if (!className.contains("BlisteringSwords") && !className.contains("EntityDrive")) return;

            Entity attacker = getOwnerReflect(directEntity);
            if (!(attacker instanceof Player shooter)) return;

            ItemStack mainhand = shooter.getItemInHand(InteractionHand.MAIN_HAND);
            if (!(mainhand.getItem() instanceof ItemSlashBlade)) return;
            if (!ScorchFrostMod.DUANFENG_GAOSI_ID.equals(BladeIds.get(mainhand.getItem(), mainhand))) return;

            LivingEntity target = event.getEntity();
            if (target.level().isClientSide) return;

            // Health is zeroed before killReflect, so the target is left at zero even if neither
            // reflective call succeeds.
            target.setHealth(0f);
            killReflect(target);
        } catch (Throwable ignored) {}
    }

    /**
     * 通过反射依次尝试调用实体的 kill/die 方法
     */
    private static void killReflect(Entity target) {
        String[] methods = {"kill", "die"};
        for (String m : methods) {
            try {
                // getMethod finds only public no-argument methods, including inherited ones. The
                // first call that returns normally ends the loop, so die is tried only when kill
                // is missing or throws.
                target.getClass().getMethod(m).invoke(target);
                return;
            } catch (Throwable ignored) {}
        }
    }

    //泛用检测方法：检测实体的 getShooter/getOwner，返回投掷物的原主人
    private static Entity getOwnerReflect(Entity entity) {
        String[] methods = {"getShooter", "getOwner"};
        for (String m : methods) {
            try {
                Object res = entity.getClass().getMethod(m).invoke(entity);
                // If getShooter returns null or a non-entity, the loop falls through to getOwner.
                // When neither method yields an entity, the method returns null.
                if (res instanceof Entity e) return e;
            } catch (Throwable ignored) {}
        }
        return null;
    }
}
