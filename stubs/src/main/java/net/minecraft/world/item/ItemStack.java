// Stand-in for Minecraft (not rebuilt here): a stack of items with its data components.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;

/**
 * isEmpty tests count alone; Minecraft also counts an air stack as empty.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
    private final String id;
    private final int count;
    private final Set<DataComponentType<?>> components;

    public ItemStack(String id, int count, DataComponentType<?>... components) {
        this.id = id;
        this.count = count;
        this.components = Set.of(components);
    }

    public boolean isEmpty() { return count <= 0; }

    public boolean has(DataComponentType<?> type) { return components.contains(type); }

    @Override public String toString() { return count + " " + id; }
}
