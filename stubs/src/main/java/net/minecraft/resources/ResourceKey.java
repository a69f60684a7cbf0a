// Stand-in for Minecraft (not rebuilt here): a typed registry key.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {}
