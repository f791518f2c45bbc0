// Stand-in for Minecraft 1.20.1: builds the contents of every registered creative tab.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class CreativeModeTabs {
    public static void tryRebuildTabContents() {
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(BuiltInRegistries.lookup());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.getValues()) tab.buildContents(params);
    }
}
