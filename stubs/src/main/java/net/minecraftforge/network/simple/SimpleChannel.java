// Stand-in for Forge 47: a channel of indexed messages. One JVM runs both sides, so sending a message to a player
// encodes it (its index byte, then the registered encoder), decodes it and hands it to the registered handler on
// the client side at once, when that player is the client's own.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> m = new Message<>(index & 0xff, encoder, decoder, handler);
        byType.put(type, m);
        byIndex.put(m.index(), m);
    }

    /** Encodes once (an unregistered message class fails here, as in Forge), then each player's client receives it: here the
     *  client of this JVM, when one of them is its own player. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        ByteBuf wire = Unpooled.buffer();
        FriendlyByteBuf out = new FriendlyByteBuf(wire).writeByte(m.index());
        m.encoder().accept(message, out);
        for (ServerPlayer p : target.players) if (Minecraft.clientOf(p) != null) receive(new FriendlyByteBuf(wire.duplicate()));
    }

    @SuppressWarnings("unchecked")
    private void receive(FriendlyByteBuf in) {
        Message<Object> m = (Message<Object>) byIndex.get((int) in.readUnsignedByte());
        NetworkEvent.Context ctx = new NetworkEvent.Context();
        m.handler().accept(m.decoder().apply(in), () -> ctx);
    }
}
