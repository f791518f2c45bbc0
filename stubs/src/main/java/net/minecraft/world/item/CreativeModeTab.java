// Stand-in for Minecraft 1.20.1 and Forge 47: a creative tab; building its contents runs its generator, then
// Forge's BuildCreativeModeTabContentsEvent on the mod buses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    private final Component title;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator generator;
    private ItemStack icon;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.title = title;
        this.iconGenerator = icon;
        this.generator = generator;
    }

    public static Builder builder() { return new Builder(); }

    public ItemStack getIconItem() {
        if (icon == null) icon = iconGenerator.get();
        return icon;
    }
    public List<ItemStack> getDisplayItems() { return displayItems; }

    public void buildContents(ItemDisplayParameters params) {
        MutableHashedLinkedMap<ItemStack, TabVisibility> entries = new MutableHashedLinkedMap<>();
        // Stacks go in without checks here; Forge rejects a count other than 1 and the same item
        // and tag added twice.
        generator.accept(params, (stack, vis) -> entries.put(stack, vis));
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, BuiltInRegistries.CREATIVE_MODE_TAB.getKey(this));
        net.minecraftforge.fml.ModLoader.postModEvent(new BuildCreativeModeTabContentsEvent(this, key, params, entries));
        List<ItemStack> out = new ArrayList<>();
        // Every entry goes into the display list whatever its visibility; the game keeps
        // search-only stacks out of it and builds a separate search list.
        entries.forEach(e -> out.add(e.getKey()));
        displayItems = out;
    }

    public record ItemDisplayParameters(HolderLookup.Provider f_268485_) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void m_246342_(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemStack stack) { m_246342_(stack); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder title(Component title) { return m_257941_(title); }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder icon(Supplier<ItemStack> icon) { return m_257737_(icon); }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { return m_257501_(generator); }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(title, icon, generator); }
        public CreativeModeTab build() { return m_257652_(); }
    }
}
