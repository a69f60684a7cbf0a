// Stand-in for Minecraft (not rebuilt here): an item lying or flying in the world.
package net.minecraft.world.entity.item;

import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Places a stack for printing, ignoring the motion Minecraft's constructor applies.
 */
public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int pickUpDelay;

    public ItemEntity(ServerLevel level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        super(level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public void setPickUpDelay(int ticks) { pickUpDelay = ticks; }

    @Override public String toString() {
        return String.format(Locale.ROOT, "item %s at %s, pick-up delay %d", stack, position(), pickUpDelay);
    }
}
