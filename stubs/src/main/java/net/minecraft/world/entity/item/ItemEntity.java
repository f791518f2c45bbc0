// Stand-in for Minecraft 1.20.1 and Forge 47: an item lying in the level; a player touching it picks it up
// once its pickup delay has run out (Forge's ItemPickupEvent fires).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int f_31986_;
    private int f_31987_ = 5;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public ItemStack getItem() { return m_32055_(); }
    public void setItem(ItemStack stack) { item = stack; }
    public void m_32010_(int ticks) { f_31986_ = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_31986_ > 0 && f_31986_ != 32767) f_31986_--;
        if (++age >= 6000 && !m_9236_().f_46443_) { m_146870_(); return; }
        if (m_9236_().f_46443_ || f_31986_ > 0 || item.m_41619_()) return;
        // Players in reach pick the item up here, from its own tick, and only as a whole stack;
        // the game picks up through playerTouch, fires EntityItemPickupEvent first and allows
        // partial pickups.
        for (Player p : m_9236_().getEntitiesOfClass(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), Entity::m_6084_)) {
            ItemStack copy = item.copy();
            if (p.m_150109_().m_36054_(item)) {
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.ItemPickupEvent(p, this, copy));
                m_146870_();
                return;
            }
        }
    }
}
