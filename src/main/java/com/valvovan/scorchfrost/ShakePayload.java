/*
 * Network payload carrying a float intensity and an int duration; the codec serialises it, and
 * handle passes both values to ShakeClientHandler.startShake through the receiving side's work
 * queue.
 */
package com.valvovan.scorchfrost;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShakePayload(float intensity, int duration) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ShakePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("scorchfrost", "kanglan_shake"));

    /**
     * Encodes intensity then duration, and decodes them in that same order into the record
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShakePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, ShakePayload::intensity,
                    ByteBufCodecs.INT,   ShakePayload::duration,
                    ShakePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ShakePayload data, IPayloadContext ctx) {
        // enqueueWork runs the call on the main thread rather than on the network thread that
        // received the packet.
        ctx.enqueueWork(() -> ShakeClientHandler.startShake(data.intensity(), data.duration()));
    }
}
