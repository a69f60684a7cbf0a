/*
 * Implements the client hooks with Fabric API events and networking. Each registering method hands
 * its handler once to a Fabric event or receiver and drops Fabric's own arguments, so common code
 * sees only its own types.
 */
package com.obbevio.blurt.fabric;

import com.obbevio.blurt.platform.ClientPlatform;
import com.obbevio.blurt.platform.ModPacket;
import com.obbevio.blurt.platform.ModPacketType;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The client hooks on Fabric. */
public final class FabricClientPlatform extends ClientPlatform {
    @Override public <T extends ModPacket> void receivePacket(ModPacketType<T> type, Consumer<T> handler) {
        // Only the decoded payload reaches the handler; the receiving context is dropped. Decoding
        // relies on the codec that FabricPlatform.clientboundPacket registered for this type.
        ClientPlayNetworking.registerGlobalReceiver(type.type(), (payload, context) -> handler.accept(payload));
    }

    @Override public void onWorldLeave(Runnable handler) {
        ClientPlayConnectionEvents.DISCONNECT.register((connection, client) -> handler.run());
    }

    @Override public void hudLayer(Identifier id, BiConsumer<GuiGraphicsExtractor, DeltaTracker> layer) {
        // Added after the layers already registered, so it draws over them.
        HudElementRegistry.addLast(id, layer::accept);
    }

    @Override public void onClientTickEnd(Runnable handler) {
        ClientTickEvents.END_CLIENT_TICK.register(client -> handler.run());
    }

    @Override public void sendToServer(ModPacket packet) {
        ClientPlayNetworking.send(packet);
    }
}
