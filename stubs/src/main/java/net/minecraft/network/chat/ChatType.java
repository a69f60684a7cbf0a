// Stand-in for Minecraft (not rebuilt here): the kind of a chat line, bound to its sender.
package net.minecraft.network.chat;

public record ChatType(String translationKey) {
    public static final ChatType CHAT = new ChatType("chat.type.text");

    public record Bound(ChatType chatType, Component name) {}
}
