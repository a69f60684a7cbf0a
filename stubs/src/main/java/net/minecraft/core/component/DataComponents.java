// Stand-in for Minecraft (not rebuilt here): the item data kinds that the mod tests.
package net.minecraft.core.component;

public final class DataComponents {
    public static final DataComponentType<Object> FOOD = new DataComponentType<>("food");

    private DataComponents() {}
}
