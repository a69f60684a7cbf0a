// Stand-in for Minecraft (not rebuilt here): a block in the world; one state per block here.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

/**
 * Wraps one block; is(tag) matches the block's id path against the tag's listed paths, ignoring
 * namespace.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean is(Block b) { return block == b; }

    public boolean is(TagKey<Block> tag) { return tag.paths().contains(BuiltInRegistries.BLOCK.getKey(block).getPath()); }

    public FluidState getFluidState() { return new FluidState(!block.fluid()); }

    public float getDestroySpeed(Level level, BlockPos pos) { return block.destroySpeed(); }

    @Override public String toString() { return block.toString(); }
}
