// Stand-in for SlashBlade: a blade lying in the level (ItemSlashBlade.createEntity makes it).
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class BladeItemEntity extends ItemEntity {
    public BladeItemEntity(EntityType<? extends BladeItemEntity> type, Level level) { super(type, level); }
}
