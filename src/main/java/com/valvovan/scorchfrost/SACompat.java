/*
 * Checks whether an item's blade state currently carries the given slash art. A null id or a
 * thrown exception lets the check pass.
 */
package com.valvovan.scorchfrost;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class SACompat {
    private SACompat() {}

    public static boolean isCurrentSA(ItemStack stack, ResourceLocation id) {
        if (id == null) return true; // 不校验时直接放行
        try {
            // A stack without the blade-state capability, or with no art key, returns false.
            return stack.getCapability(ItemSlashBlade.BLADESTATE)
                    .map(state -> {
                        ResourceLocation cur = state.getSlashArtsKey();
                        return cur != null && cur.equals(id);
                    })
                    .orElse(false);
        } catch (Throwable e) {
            return true; // 出异常时保守放行
        }
    }
}
