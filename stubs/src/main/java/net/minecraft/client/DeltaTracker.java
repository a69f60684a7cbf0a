// Stand-in for Minecraft's client (not rebuilt here): the frame's timing, handed to HUD layers.
package net.minecraft.client;

public interface DeltaTracker {}
