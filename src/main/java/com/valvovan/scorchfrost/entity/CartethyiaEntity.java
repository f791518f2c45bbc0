/*
 * Concrete friendly NPC whose constructor applies a fixed literal name and a true flag; the base
 * class's isFieldCartethyia checks for this exact type.
 */
package com.valvovan.scorchfrost.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CartethyiaEntity extends FriendlyNpcEntity {

    public CartethyiaEntity(EntityType<? extends CartethyiaEntity> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237113_("卡提希娅"));
        m_20242_(true);
    }

    @Override protected Component npcName() { return Component.m_237113_("卡提希娅"); }
}
