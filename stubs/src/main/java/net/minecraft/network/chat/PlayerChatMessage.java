// Stand-in for Minecraft (not rebuilt here): a chat line as a player typed it.
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent) {}
