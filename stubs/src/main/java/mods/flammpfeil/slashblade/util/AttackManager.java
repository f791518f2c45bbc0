// Stand-in for SlashBlade: the held blade's slash. SlashBladeEvent.DoSlashEvent fires; unless canceled, the slash's
// cut (EntitySlashEffect) appears before the user at three quarters of its eye height and strikes around it.
package mods.flammpfeil.slashblade.util;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class AttackManager {
    /** comboRatio scales the user's attack damage for the hits; the stand-in plays no sound, so mute changes nothing. */
    public static EntitySlashEffect doSlash(LivingEntity user, float roll, Vec3 centerOffset, boolean mute, boolean critical, double comboRatio) {
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (user.m_9236_().f_46443_ || state == null) return null;
        if (MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.DoSlashEvent(blade, state, user, roll, 0F, comboRatio))) return null;
        EntitySlashEffect slash = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, user.m_9236_());
        slash.m_146884_(user.m_20182_().m_82520_(0, user.getEyeHeight() * 0.75, 0).m_82549_(user.m_20154_().m_82490_(0.3)).m_82549_(centerOffset));
        slash.m_5602_(user);
        slash.setRotationRoll(roll);
        slash.m_146922_(user.m_146908_());
        slash.setColor(state.getColorCode());
        slash.setIsCritical(critical);
        slash.setDamage(comboRatio);
        user.m_9236_().m_7967_(slash);
        return slash;
    }
}
