// Stand-in for SlashBlade (not served by any registry): the library as a mod. Its construction creates its
// registries, hands its registers to the mod bus and its handlers to the FORGE bus; at common setup it reads
// the blade definitions of every mod's data (data/<namespace>/slashblade/named_blades/<name>.json).
package mods.flammpfeil.slashblade;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.entity.BladeItemEntity;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.entity.EntityStormSwords;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashBladeItems;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod(SlashBlade.MODID)
public class SlashBlade {
    public static final String MODID = "slashblade";

    public static ResourceLocation prefix(String path) { return new ResourceLocation(MODID, path); }

    public SlashBlade() {
        BuiltInRegistries.registry(SlashArts.REGISTRY_KEY);
        BuiltInRegistries.registry(ComboState.REGISTRY_KEY);
        BuiltInRegistries.registry(SpecialEffect.REGISTRY_KEY);
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ComboStateRegistry.COMBO_STATE.register(bus);
        SlashBladeItems.ITEMS.register(bus);
        bus.register(SlashBlade.class);
        MinecraftForge.EVENT_BUS.register(CapabilityConcentrationRank.class);
    }

    /** The blade definitions (a data-pack registry: read at setup, listed through the given access). */
    public static HolderLookup.RegistryLookup<SlashBladeDefinition> getSlashBladeDefinitionRegistry(HolderLookup.Provider access) {
        // This stub ignores access and returns the built-in registry filled at common setup.
        // SlashBlade itself looks the definitions up through the given access, as a data-pack
        // registry.
        return BuiltInRegistries.registry(SlashBladeDefinition.REGISTRY_KEY);
    }

    /**
     * SlashBlade loads named blades as a data-pack registry with the world's data. This stub
     * instead scans the mods' files once at common setup and registers each key the first time it
     * is found.
     */
    @SubscribeEvent
    public static void onSetup(FMLCommonSetupEvent event) {
        MappedRegistry<SlashBladeDefinition> reg = BuiltInRegistries.registry(SlashBladeDefinition.REGISTRY_KEY);
        String dir = "/slashblade/named_blades/";
        for (String path : dataFiles()) {
            int at = path.indexOf(dir);
            if (!path.startsWith("data/") || at < 0 || !path.endsWith(".json")) continue;
            ResourceLocation key = new ResourceLocation(path.substring(5, at), path.substring(at + dir.length(), path.length() - 5));
            if (!reg.containsKey(key))
                reg.register(key, SlashBladeDefinition.fromJson(JsonParser.parseString(ModLoader.readResource(path)).getAsJsonObject()));
        }
    }

    /** Every file path in the mods' jars and folders (those holding a META-INF/mods.toml). */
    private static List<String> dataFiles() {
        List<String> out = new ArrayList<>();
        try {
            for (URL toml : Collections.list(Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml"))) {
                if ("jar".equals(toml.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) { jar.stream().forEach(e -> out.add(e.getName())); }
                    continue;
                }
                Path root = Paths.get(toml.toURI()).getParent().getParent();
                try (Stream<Path> s = Files.walk(root)) { s.forEach(p -> out.add(root.relativize(p).toString().replace(File.separatorChar, '/'))); }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Reading the blade definitions failed", e);
        }
        return out;
    }

    /** SlashBlade's entity types, registered on the mod bus. */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class RegistryEvents {
        public static EntityType<EntityDrive> Drive;
        public static EntityType<EntitySlashEffect> SlashEffect;
        public static EntityType<EntityStormSwords> StormSwords;
        public static EntityType<BladeItemEntity> BladeItem;

        @SubscribeEvent
        public static void register(RegisterEvent event) {
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> {
                Drive = EntityType.Builder.<EntityDrive>m_20704_(EntityDrive::new, MobCategory.MISC).m_20699_(3.0F, 3.0F).m_20712_("drive");
                SlashEffect = EntityType.Builder.<EntitySlashEffect>m_20704_(EntitySlashEffect::new, MobCategory.MISC).m_20699_(3.0F, 3.0F).m_20712_("slash_effect");
                StormSwords = EntityType.Builder.<EntityStormSwords>m_20704_(EntityStormSwords::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("storm_swords");
                BladeItem = EntityType.Builder.<BladeItemEntity>m_20704_(BladeItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("blade_item");
                helper.register(prefix("drive"), Drive);
                helper.register(prefix("slash_effect"), SlashEffect);
                helper.register(prefix("storm_swords"), StormSwords);
                helper.register(prefix("blade_item"), BladeItem);
            });
        }
    }
}
