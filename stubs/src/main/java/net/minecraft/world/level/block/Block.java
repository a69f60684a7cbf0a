// Stand-in for Minecraft (not rebuilt here): a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps its hardness and flags with one shared state; toString gives the bare id, where Minecraft
 * writes Block{id}.
 */
public class Block {
    public static final int UPDATE_ALL = 3;
    /** Negative for a block that can't be broken. */
    final float destroySpeed;
    final boolean fluid, hasEntity;
    private final BlockState state = new BlockState(this);

    Block(float destroySpeed, boolean fluid, boolean hasEntity) {
        this.destroySpeed = destroySpeed;
        this.fluid = fluid;
        this.hasEntity = hasEntity;
    }

    public BlockState defaultBlockState() { return state; }

    public Component getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    public float destroySpeed() { return destroySpeed; }

    public boolean fluid() { return fluid; }

    public boolean hasEntity() { return hasEntity; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
