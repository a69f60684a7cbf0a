// Stand-in for Minecraft (not rebuilt here): a place inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource("");
}
