// Stand-in for Forge's FML loading (not served by any registry). It finds every mod on the class path by
// its META-INF/mods.toml, constructs each @Mod class with its own mod bus, subscribes every
// @Mod.EventBusSubscriber class of the mod on its bus and side, as FML does after scanning the jar, then
// fires the registry, attribute, setup, client and creative-tab events on the mod buses.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static Dist dist = Dist.CLIENT;
    private static boolean loaded;

    private ModLoader() {}

    /** The constructed @Mod instance of that mod id. */
    public static Object getMod(String modid) { return MODS.get(modid); }

    /** Posts the event on every mod bus, in load order. */
    public static void postModEvent(Event event) { MOD_BUSES.values().forEach(b -> b.post(event)); }

    /** Loads every mod once, as the given side. */
    public static synchronized void load(Dist side) {
        if (loaded) return;
        loaded = true;
        dist = side;
        try {
            List<List<Class<?>>> roots = new ArrayList<>();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            for (Enumeration<URL> e = cl.getResources("META-INF/mods.toml"); e.hasMoreElements(); ) {
                List<Class<?>> classes = scan(e.nextElement(), cl);
                if (!classes.isEmpty()) roots.add(classes);
            }
            // The class path lists the mod's own classes before its libraries' jars: reversed, a
            // library mod is constructed before the mods that depend on it.
            Collections.reverse(roots);
            for (List<Class<?>> classes : roots) construct(classes);
            for (MappedRegistry<?> registry : BuiltInRegistries.all())
                for (Map.Entry<String, IEventBus> m : MOD_BUSES.entrySet())
                    m.getValue().post(new net.minecraftforge.registries.RegisterEvent(registry, m.getKey()));
            net.minecraftforge.event.entity.EntityAttributeCreationEvent attrs = new net.minecraftforge.event.entity.EntityAttributeCreationEvent();
            postModEvent(attrs);
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            postModEvent(setup);
            setup.runEnqueued();
            if (dist == Dist.CLIENT) {
                postModEvent(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions());
                postModEvent(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers());
            }
            net.minecraft.world.item.CreativeModeTabs.tryRebuildTabContents();
        } catch (IOException | ReflectiveOperationException ex) {
            throw new IllegalStateException("Mod loading failed", ex);
        }
    }

    private static void construct(List<Class<?>> classes) throws ReflectiveOperationException {
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            IEventBus bus = new EventBus();
            MOD_BUSES.put(mod.value(), bus);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
            try {
                MODS.put(mod.value(), c.getDeclaredConstructor().newInstance());
            } finally {
                FMLJavaModLoadingContext.set(null);
            }
            for (Class<?> s : classes) {
                Mod.EventBusSubscriber sub = s.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
                if (!sub.modid().isEmpty() && !sub.modid().equals(mod.value())) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(s);
            }
        }
    }

    /** Every class below the root that holds this mods.toml, loaded but not initialised. */
    private static List<Class<?>> scan(URL toml, ClassLoader cl) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        }
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            if (n.startsWith("META-INF") || n.equals("module-info.class")) continue;
            try {
                out.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, cl));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // a class whose dependencies are absent is not a mod or subscriber FML could load either
            }
        }
        return out;
    }

    /** Reads a resource of the mods' jars as text, or null. */
    public static String readResource(String path) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
