// Stand-in for SlashBlade: its items; the blade item is slashblade:slashblade.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only the blade is registered here; SlashBlade also registers items such as proudsoul.
 */
public class SlashBladeItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, SlashBlade.MODID);

    public static final RegistryObject<Item> SLASHBLADE = ITEMS.register("slashblade",
            () -> new ItemSlashBlade(Tiers.IRON, 1, -2.4F, new Item.Properties().m_41487_(1)));
}
