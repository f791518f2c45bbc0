/*
 * Checks that starting a server through Host loads the mod. The mod object is a ScorchFrostMod, a
 * static filled by a subscriber is set, and several built-in registries hold sample ids in the
 * scorchfrost namespace. The frost turtle's default attributes and the blades creative tab are
 * checked as well.
 */
package com.valvovan.scorchfrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** The host constructs the mod, whose registers and subscribers fill the registries. */
class LoadTest {

    /**
     * Checks each path as an id in the scorchfrost namespace; the message names the registry and
     * the missing path, and paths after the first failure go unchecked.
     */
    private static void assertHolds(MappedRegistry<?> registry, String... paths) {
        for (String p : paths)
            assertTrue(registry.containsKey(new ResourceLocation("scorchfrost", p)), registry.key().location() + " lacks " + p);
    }

    @Test
    void constructsTheModAndSubscribesItsHandlers() {
        // The returned server is not used; only the loading done inside Host.server matters here.
        Host.server();
        assertInstanceOf(ScorchFrostMod.class, ModLoader.getMod("scorchfrost"));
        // A MOD-bus subscriber's setup work ran, and FORGE-bus handlers answer: see HoarfrostEffectsTest.
        assertNotNull(com.valvovan.scorchfrost.entity.FriendlyNpcRegistry.CARTETHYIA);
    }

    @Test
    void registriesHoldTheContent() {
        Host.server();
        assertHolds(BuiltInRegistries.registry(SpecialEffect.REGISTRY_KEY), "tokoyomi", "kewu_caifeng", "piaomiao_wuxiang");
        assertHolds(BuiltInRegistries.MOB_EFFECT, "selfish_blessing", "fengshi", "shuangjian", "yishang");
        assertHolds(BuiltInRegistries.ITEM, "tab_icon", "jiqian", "jiumu_jian", "muguang");
        assertHolds(BuiltInRegistries.f_256894_, "kanglan", "lucy");
        assertHolds(BuiltInRegistries.f_256780_, "frost_turtle", "cartethyia", "hiyuki", "mornye", "blistering_swords");
        assertHolds(BuiltInRegistries.registry(SlashArts.REGISTRY_KEY), "scorch_blossom", "zhuoshuang_blossom", "wuni_qiyuan",
                "duanfeng_huizui", "finale_carnival", "blackwall_deadlock", "kanglan", "voice_residue_hanshuang");
        assertHolds(BuiltInRegistries.registry(ComboState.REGISTRY_KEY), "scorch_blossom_combo", "finale_carnival_combo");
        // The frost turtle's default value for f_22276_ must be 500.
        assertEquals(500.0, DefaultAttributes.getSupplier(com.valvovan.scorchfrost.entity.FrostTurtleEntity.TYPE)
                .createInstances().get(Attributes.f_22276_).getValue());
        // The tab keys are copied into a list so that the blades id can be tested for membership.
        assertTrue(List.of(BuiltInRegistries.CREATIVE_MODE_TAB.getKeys().toArray()).contains(new ResourceLocation("scorchfrost", "blades")));
    }
}
