// Stand-in for Forge's FML: the loading context of the mod being constructed, which hands out its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) { this.modBus = modBus; }

    public static FMLJavaModLoadingContext get() { return CURRENT.get(); }

    public static void set(FMLJavaModLoadingContext ctx) { CURRENT.set(ctx); }

    public IEventBus getModEventBus() { return modBus; }
}
