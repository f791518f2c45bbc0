/*
 * Friendly NPC type that sets its own fixed literal name and a true flag when constructed, and
 * returns that same literal from npcName.
 */
package com.valvovan.scorchfrost.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class HiyukiEntity extends FriendlyNpcEntity {

    public HiyukiEntity(EntityType<? extends HiyukiEntity> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237113_("绯雪"));
        m_20242_(true);
    }

    @Override protected Component npcName() { return Component.m_237113_("绯雪"); }
}
