// Stand-in for Minecraft (not rebuilt here): the kinds of entity, with their translated names.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Registers a fixed set of entity ids as types carrying none of Minecraft's settings.
 */
public final class EntityType<T extends Entity> {
    private EntityType() {}

    public static void bootstrap() {
        for (String id : new String[] {"player", "zombie", "skeleton", "spider", "creeper", "chicken",
                "cow", "pig", "sheep", "phantom", "silverfish", "pufferfish", "ender_dragon", "wither",
                "warden", "giant", "elder_guardian", "lightning_bolt"}) {
            BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), new EntityType<>());
        }
    }

    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }
}
