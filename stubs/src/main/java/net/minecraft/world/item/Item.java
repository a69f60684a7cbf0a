// Stand-in for Minecraft (not rebuilt here): item settings.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

/**
 * Stores an id and a description flag, returning itself for chaining.
 */
public class Item {
    public static class Properties {
        private ResourceKey<Item> id;
        private boolean blockDescription;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties useBlockDescriptionPrefix() { blockDescription = true; return this; }
    }
}
