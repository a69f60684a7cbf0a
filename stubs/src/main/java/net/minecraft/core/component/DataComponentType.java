// Stand-in for Minecraft (not rebuilt here): a kind of item data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
