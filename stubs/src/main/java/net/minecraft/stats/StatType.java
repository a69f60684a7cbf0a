// Stand-in for Minecraft (not rebuilt here): a kind of statistic.
package net.minecraft.stats;

public final class StatType<T> {}
