// Stand-in for SlashBlade: a drive, the wave a slash sends flying from the user along its look.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class Drive {
    public static EntityDrive doSlash(LivingEntity user, float roll, int lifetime, Vec3 centerOffset, boolean critical, double damage, float speed) {
        int color = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(ISlashBladeState::getColorCode).orElse(0xFF3333FF);
        return doSlash(user, roll, 0F, lifetime, color, centerOffset, critical, damage, KnockBacks.cancel, speed);
    }

    /** yRot turns the drive from the user's facing; it starts at three quarters of the user's eye height. */
    public static EntityDrive doSlash(LivingEntity user, float roll, float yRot, int lifetime, int colorCode, Vec3 centerOffset,
                                      boolean critical, double damage, KnockBacks knockback, float speed) {
        if (user.m_9236_().f_46443_) return null;
        float p = user.m_146909_() * (float) Math.PI / 180F, y = (user.m_146908_() + yRot) * (float) Math.PI / 180F;
        Vec3 dir = new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
        Vec3 pos = user.m_20182_().m_82520_(0, user.getEyeHeight() * 0.75, 0).m_82549_(dir.m_82490_(0.3)).m_82549_(centerOffset);
        EntityDrive drive = new EntityDrive(SlashBlade.RegistryEvents.Drive, user.m_9236_());
        drive.m_146884_(pos);
        drive.setDamage(damage);
        drive.m_6686_(dir.x, dir.y, dir.z, speed, 0);
        drive.m_5602_(user);
        drive.setRotationRoll(roll);
        drive.setColor(colorCode);
        drive.setIsCritical(critical);
        drive.setKnockBack(knockback == null ? KnockBacks.cancel : knockback);
        drive.setLifetime(lifetime);
        user.m_9236_().m_7967_(drive);
        return drive;
    }
}
