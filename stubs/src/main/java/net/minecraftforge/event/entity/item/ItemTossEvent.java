// Stand-in for Forge 47: fired when a player drops an item; canceling keeps the item entity out of the level.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemTossEvent extends EntityEvent {
    private final ItemEntity item;
    private final Player player;

    public ItemTossEvent(ItemEntity entityItem, Player player) {
        super(entityItem);
        this.item = entityItem;
        this.player = player;
    }

    @Override public ItemEntity getEntity() { return item; }
    public Player getPlayer() { return player; }
}
