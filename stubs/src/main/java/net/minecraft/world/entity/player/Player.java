// Stand-in for Minecraft (not rebuilt here): a player's body, inventory and state.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps a player's state as plain fields.
 */
public class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData food = new FoodData();
    private float health = 20;
    public boolean creative, spectator;
    public int permissionLevel;
    public final Set<Identifier> effects = new HashSet<>();

    public Player(ServerLevel level, String name) {
        super(level);
        this.name = name;
        // An offline server's id for the name.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Component getName() { return Component.literal(name); }

    public Component getDisplayName() { return getName(); }

    public Inventory getInventory() { return inventory; }

    public ItemStack getMainHandItem() { return inventory.getItem(0); }

    public FoodData getFoodData() { return food; }

    public float getHealth() { return health; }

    /**
     * Takes any value; Minecraft clamps health between zero and the maximum.
     */
    public void setHealth(float health) { this.health = health; }

    public boolean isCreative() { return creative; }

    public boolean isSpectator() { return spectator; }

    public boolean hasEffect(Identifier effect) { return effects.contains(effect); }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Throws the held item. */
    public ItemEntity drop(boolean all) {
        // Throws the whole stack even if all is false; Minecraft throws one item then.
        ItemStack held = getMainHandItem();
        inventory.setItem(0, ItemStack.EMPTY);
        ItemEntity item = new ItemEntity(level, getX(), getY() + 1.3, getZ(), held, 0, 0, 0);
        level.addFreshEntity(item);
        return item;
    }

    @Override public String toString() { return name; }
}
