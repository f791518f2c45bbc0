// Stand-in for Minecraft 1.20.1: a packet buffer over Netty's ByteBuf (the real one is a ByteBuf itself), with the
// reads and writes the messages use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int value) { source.writeByte(value); return this; }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }
    public float readFloat() { return source.readFloat(); }
}
