// Stand-in for Minecraft (not rebuilt here): a tag, here with its member paths.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(String name, Set<String> paths) {}
