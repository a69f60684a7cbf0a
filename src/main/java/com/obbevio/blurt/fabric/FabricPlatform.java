/*
 * Implements the server hooks with Fabric API. Packet types are registered with their codecs in
 * Fabric's payload registry, one registry per direction. Each event hook forwards Fabric's
 * callback to the common handler with only the arguments that handler needs.
 */
package com.obbevio.blurt.fabric;

import com.obbevio.blurt.platform.ModPacket;
import com.obbevio.blurt.platform.ModPacketType;
import com.obbevio.blurt.platform.Platform;

import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server hooks on Fabric. */
public final class FabricPlatform extends Platform {
    @Override public Path configDir() { return FabricLoader.getInstance().getConfigDir(); }

    @Override public <T extends ModPacket> void clientboundPacket(ModPacketType<T> type) {
        // Only the codec is registered for this direction; the handler that reacts to the packet
        // is attached on the client, through ClientPlatform.receivePacket.
        PayloadTypeRegistry.playS2C().register(type.type(), type.codec());
    }

    @Override public <T extends ModPacket> void serverboundPacket(ModPacketType<T> type, BiConsumer<T, ServerPlayer> handler) {
        PayloadTypeRegistry.playC2S().register(type.type(), type.codec());
        // The handler gets the decoded packet together with the player whose connection sent it,
        // the pair that Rounds.onHeard and onActivity take.
        ServerPlayNetworking.registerGlobalReceiver(type.type(), (payload, context) -> handler.accept(payload, context.player()));
    }

    @Override public void onJoin(Consumer<ServerPlayer> handler) {
        ServerPlayConnectionEvents.JOIN.register((connection, sender, server) -> handler.accept(connection.getPlayer()));
    }

    @Override public void onChat(BiConsumer<ServerPlayer, String> handler) {
        // signedContent is the text the player typed, without chat decoration, which Rounds.onChat
        // then matches words against.
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> handler.accept(sender, message.signedContent()));
    }

    @Override public void onBlockBroken(BlockBroken handler) {
        // BlockBroken's parameters follow Fabric's after-break callback one for one, so a method
        // reference adapts it; it fires only after the block is gone.
        PlayerBlockBreakEvents.AFTER.register(handler::broken);
    }

    @Override public void onServerTickEnd(Consumer<MinecraftServer> handler) {
        ServerTickEvents.END_SERVER_TICK.register(handler::accept);
    }

    @Override public void onServerStopped(Consumer<MinecraftServer> handler) {
        ServerLifecycleEvents.SERVER_STOPPED.register(handler::accept);
    }

    @Override public void commands(CommandRegistrar registrar) {
        CommandRegistrationCallback.EVENT.register(registrar::register);
    }

    @Override public void sendToPlayer(ServerPlayer player, ModPacket packet) {
        ServerPlayNetworking.send(player, packet);
    }
}
