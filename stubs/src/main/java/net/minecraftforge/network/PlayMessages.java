// Stand-in for Forge 47: the play messages; SpawnEntity tells the client which entity to build.
package net.minecraftforge.network;

import net.minecraft.world.entity.Entity;

public class PlayMessages {
    public static class SpawnEntity {
        private final Entity entity;

        public SpawnEntity(Entity entity) { this.entity = entity; }

        public int getEntityId() { return entity.getId(); }
        public java.util.UUID getUuid() { return entity.m_20148_(); }
        public double getPosX() { return entity.m_20185_(); }
        public double getPosY() { return entity.m_20186_(); }
        public double getPosZ() { return entity.m_20189_(); }
    }
}
