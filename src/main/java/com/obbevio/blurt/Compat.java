/*
 * Wraps a few Minecraft API calls: identifiers in the default namespace, item and block properties
 * that carry their registry key, and a player-centred explosion.
 */
package com.obbevio.blurt;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Small helpers over Minecraft API calls used by the shared code.
 */
public final class Compat {
    private Compat() {}

    public static Identifier mc(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    public static Item.Properties itemProperties(ResourceKey<Item> key) {
        return new Item.Properties().setId(key);
    }

    public static Item.Properties blockItemProperties(ResourceKey<Item> key) {
        // The block prefix makes the item take its block's translation key for its name.
        return itemProperties(key).useBlockDescriptionPrefix();
    }

    public static BlockBehaviour.Properties blockProperties(ResourceKey<Block> key) {
        return BlockBehaviour.Properties.of().setId(key);
    }

    public static void explode(ServerPlayer player) {
        // The explosion is centred half a block above the player's feet with power 1.6. It has no
        // source entity, and ExplosionInteraction.NONE leaves the surrounding blocks intact.
        player.level().explode(null, player.getX(), player.getY() + 0.5D, player.getZ(),
            1.6F, Level.ExplosionInteraction.NONE);
    }
}
