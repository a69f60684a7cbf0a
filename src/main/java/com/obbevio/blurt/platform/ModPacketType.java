package com.obbevio.blurt.platform;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A packet's channel and the codec that writes and reads it. */
public record ModPacketType<T extends ModPacket>(CustomPacketPayload.Type<T> type,
                                                 StreamCodec<FriendlyByteBuf, T> codec) {}
