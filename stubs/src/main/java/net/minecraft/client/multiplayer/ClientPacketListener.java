// Stand-in for Minecraft's client (not rebuilt here): the client's end of its connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}
