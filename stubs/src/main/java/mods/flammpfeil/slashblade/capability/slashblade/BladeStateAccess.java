// Stand-in for SlashBlade: the blade state of a stack, if it is a blade.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.Optional;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.item.ItemStack;

public class BladeStateAccess {
    public static Optional<ISlashBladeState> of(ItemStack stack) {
        return stack.m_41619_() || !(stack.m_41720_() instanceof ItemSlashBlade) ? Optional.empty() : stack.getCapability(ItemSlashBlade.BLADESTATE).resolve();
    }
}
