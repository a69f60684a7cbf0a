package com.obbevio.blurt.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A packet of the mod, whatever the loader that carries it. */
public interface ModPacket extends CustomPacketPayload {}
