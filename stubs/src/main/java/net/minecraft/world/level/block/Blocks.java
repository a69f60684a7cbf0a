// Stand-in for Minecraft (not rebuilt here): the blocks that the word pools and penalties name.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers a few blocks when the class loads; the looped ones all get hardness 1, unlike
 * Minecraft, where stone is 1.5.
 */
public final class Blocks {
    public static final Block AIR = register("air", 0, false, false);
    public static final Block MAGMA_BLOCK = register("magma_block", 0.5f, false, false);
    public static final Block ANVIL = register("anvil", 5, false, false);

    static {
        for (String id : new String[] {"stone", "dirt", "grass_block", "cobblestone", "oak_log", "oak_planks",
                "oak_leaves", "sand", "gravel", "glass", "chipped_anvil", "damaged_anvil", "fire", "soul_fire",
                "torch", "ice", "iron_ore", "coal_ore", "diamond_ore", "gold_ore", "tnt"}) {
            register(id, 1, false, false);
        }
        register("water", 100, true, false);
        register("lava", 100, true, false);
        register("bedrock", -1, false, false);
        register("chest", 2.5f, false, true);
    }

    private Blocks() {}

    /** Loads this class, and so fills the block registry. */
    public static void bootstrap() {}

    private static Block register(String id, float destroySpeed, boolean fluid, boolean hasEntity) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id),
            new Block(destroySpeed, fluid, hasEntity));
    }
}
