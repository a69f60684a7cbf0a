// Stand-in for Minecraft (not rebuilt here): the world's difficulty.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
