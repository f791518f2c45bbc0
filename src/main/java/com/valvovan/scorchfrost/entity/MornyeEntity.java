/*
 * Friendly NPC type whose constructor applies a fixed literal name and a true flag, and whose
 * npcName builds a new component from that literal.
 */
package com.valvovan.scorchfrost.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MornyeEntity extends FriendlyNpcEntity {

    public MornyeEntity(EntityType<? extends MornyeEntity> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237113_("莫宁"));
        m_20242_(true);
    }

    @Override protected Component npcName() { return Component.m_237113_("莫宁"); }
}
