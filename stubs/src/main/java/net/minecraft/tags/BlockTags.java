// Stand-in for Minecraft (not rebuilt here): the block tags that the penalties test.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FIRE = new TagKey<>("fire", Set.of("fire", "soul_fire"));
    public static final TagKey<Block> ANVIL = new TagKey<>("anvil", Set.of("anvil", "chipped_anvil", "damaged_anvil"));

    private BlockTags() {}
}
