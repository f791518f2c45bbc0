// Stand-in for Minecraft 1.20.1 and Forge 47: a stack of an item with its tag and capabilities. A full save
// (save / of) keeps the item id, count, tag and the capabilities' data.
package net.minecraft.world.item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack implements ICapabilityProvider {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    public static final ItemStack EMPTY = f_41583_;
    private static final DecimalFormat MODIFIER_FORMAT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private final Item item;
    private int count;
    private CompoundTag tag;
    private final ICapabilityProvider caps;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this(item, count, null); }

    public ItemStack(Item item, int count, CompoundTag capNBT) {
        this.item = item;
        this.count = item == null ? 0 : count;
        this.caps = item == null ? null : item.initCapabilities(this, capNBT);
        if (caps instanceof INBTSerializable<?> && capNBT != null) deserializeCaps(capNBT);
    }

    @SuppressWarnings("unchecked")
    private void deserializeCaps(CompoundTag nbt) { ((INBTSerializable<CompoundTag>) caps).deserializeNBT(nbt); }

    @SuppressWarnings("unchecked")
    private CompoundTag serializeCaps() { return caps instanceof INBTSerializable<?> s ? ((INBTSerializable<CompoundTag>) s).serializeNBT() : null; }

    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.m_7745_(ResourceLocation.tryParse(tag.m_128461_("id")));
        if (item == null || item == net.minecraft.world.item.Items.AIR) return f_41583_;
        ItemStack s = new ItemStack(item, tag.getInt("Count"), tag.m_128425_("ForgeCaps", 10) ? tag.m_128469_("ForgeCaps") : null);
        if (tag.m_128425_("tag", 10)) s.tag = tag.m_128469_("tag").m_6426_();
        return s;
    }
    public static ItemStack of(CompoundTag tag) { return m_41712_(tag); }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        // Count is an int here; the game saves and reads it as a byte.
        out.putInt("Count", count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        CompoundTag c = serializeCaps();
        if (c != null && !c.m_128456_()) out.m_128365_("ForgeCaps", c);
        return out;
    }
    public CompoundTag save(CompoundTag out) { return m_41739_(out); }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public Item getItem() { return m_41720_(); }
    public boolean m_150930_(Item item) { return m_41720_() == item; }
    public boolean is(Item item) { return m_150930_(item); }
    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void m_41774_(int amount) { count -= amount; }
    public void shrink(int amount) { m_41774_(amount); }
    public void grow(int amount) { count += amount; }
    public int getMaxStackSize() { return m_41720_().getMaxStackSize(); }

    public ItemStack split(int amount) {
        int n = Math.min(amount, count);
        ItemStack out = copyWithCount(n);
        shrink(n);
        return out;
    }

    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, n, serializeCaps());
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** Adds the enchantment to the tag's Enchantments list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        if (!t.m_128425_("Enchantments", 9)) t.m_128365_("Enchantments", new ListTag());
        ListTag list = (ListTag) t.get("Enchantments");
        CompoundTag e = new CompoundTag();
        e.m_128359_("id", String.valueOf(BuiltInRegistries.ENCHANTMENT.getKey(enchantment)));
        // The level is stored as an int here; the game writes it as a short.
        e.m_128405_("lvl", level);
        list.add(e);
    }

    public Component getHoverName() { return m_41720_().getName(this); }

    /**
     * The tooltip lines: the name, the item's own lines, the enchantments, and for a player the main hand's
     * attribute modifiers as the values they give that player (base value added); then Forge's ItemTooltipEvent may
     * change them.
     */
    public List<Component> getTooltipLines(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        if (tag != null && tag.m_128425_("Enchantments", 9))
            for (var t : (ListTag) tag.get("Enchantments")) {
                CompoundTag e = (CompoundTag) t;
                Enchantment enchantment = BuiltInRegistries.ENCHANTMENT.m_7745_(ResourceLocation.tryParse(e.m_128461_("id")));
                if (enchantment != null) lines.add(enchantment.getFullname(e.getInt("lvl")));
            }
        var modifiers = m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, this);
        // Only main-hand modifiers are shown here, each as an equals line with the player's base
        // added, and none without a player; the game lists every slot, adds the base only to base
        // attack damage and speed modifiers, shows the rest as plus or minus, and lists them with
        // no player too.
        if (player != null && !modifiers.isEmpty()) {
            lines.add(Component.empty());
            lines.add(Component.m_237115_("item.modifiers.mainhand"));
            modifiers.forEach((attribute, m) -> lines.add(Component.m_237113_(" ").append(Component.m_237110_("attribute.modifier.equals.0",
                    MODIFIER_FORMAT.format(m.getAmount() + player.getAttribute(attribute).getBaseValue()), Component.m_237115_(attribute.getDescriptionId())))));
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        // Capabilities are not compared here; Forge's version also requires compatible
        // capabilities.
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, net.minecraft.core.Direction side) {
        return caps == null ? LazyOptional.empty() : caps.getCapability(cap, side);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
