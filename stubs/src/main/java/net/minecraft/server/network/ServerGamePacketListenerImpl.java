// Stand-in for Minecraft (not rebuilt here): a player's connection. Packets cross it as bytes,
// and chat goes through it, with Fabric's hooks where Fabric puts them.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** What the player's client got, decoded from the bytes sent. */
    public final List<CustomPacketPayload> received = new ArrayList<>();
    /** The player's client, where one is played here. */
    public Consumer<CustomPacketPayload> client = p -> {};

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public void send(CustomPacketPayload payload) {
        player.level().getServer().print("[packet to " + player + "] " + payload);
        received.add(payload);
        client.accept(payload);
    }

    /** A packet from the player's client. */
    public void handleCustomPayload(CustomPacketPayload payload) {
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().transfer(payload));
    }

    public void handleChat(String text) {
        player.level().getServer().getPlayerList().broadcastSystemMessage(
            Component.literal("<" + player + "> " + text), false);
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new PlayerChatMessage(text), player,
            new ChatType.Bound(ChatType.CHAT, player.getDisplayName()));
    }
}
