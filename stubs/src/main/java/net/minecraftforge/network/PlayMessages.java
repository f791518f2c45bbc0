// Stand-in for Forge 47: the play messages; SpawnEntity tells the client which entity to build.
package net.minecraftforge.network;

import net.minecraft.world.entity.Entity;

public class PlayMessages {
    public static class SpawnEntity {
        private final Entity entity;

        public SpawnEntity(Entity entity) { this.entity = entity; }

    }
}
