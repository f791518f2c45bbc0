/*
 * Registers an extra definition with attack 999 and a BROKEN sword type, then checks that its
 * blade stack is empty and that the rebuilt creative tab leaves it out even though its attack is
 * the highest. key reads a stack's blade-state translation key and gives null for a stack without
 * one.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.gson.JsonParser;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The blades tab, and this mod's BROKEN definitions canceled. */
class CreativeTabTest {

    private static String key(ItemStack s) {
        return s.getCapability(ItemSlashBlade.BLADESTATE).map(b -> b.getTranslationKey()).orElse(null);
    }

    @Test
    void tabListsBladesHighestAttackFirstThenItemsAndDropsBrokenOnes() {
        Host.server();
        SlashBladeDefinition broken = SlashBladeDefinition.fromJson(JsonParser.parseString(
                "{\"name\":\"scorchfrost:test_broken\",\"properties\":{\"attack_base\":999,\"sword_type\":[\"BROKEN\"]}}").getAsJsonObject());
        BuiltInRegistries.registry(SlashBladeDefinition.REGISTRY_KEY).register(new ResourceLocation("scorchfrost", "test_broken"), broken);
        assertTrue(broken.getBlade().m_41619_(), "the BROKEN definition is canceled");
        // The tab is rebuilt only after the extra definition is registered, so its contents
        // reflect the new registry entry.
        CreativeModeTabs.tryRebuildTabContents();

        List<ItemStack> items = ScorchFrostMod.TAB.get().getDisplayItems();
        assertEquals("item.scorchfrost.frozen_sakura_scorch", key(ScorchFrostMod.TAB.get().getIconItem()));
        assertEquals("item.scorchfrost.frozen_sakura_scorch", key(items.get(0)));
        assertEquals("item.scorchfrost.water_ripple", key(items.get(1)));
        assertFalse(items.stream().anyMatch(s -> "item.scorchfrost.test_broken".equals(key(s))));
        assertEquals(13 + 8, items.size());
        assertInstanceOf(JiqianItem.class, items.get(13 + 1).m_41720_());
    }
}
