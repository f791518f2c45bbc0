// Stand-in for Forge 47: who a message goes to; PLAYER.with(() -> player) is one player.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(players.apply(input)); }

    /** The players a message is sent to. */
    public static class PacketTarget {
        public final List<ServerPlayer> players;

        PacketTarget(List<ServerPlayer> players) { this.players = players; }
    }
}
