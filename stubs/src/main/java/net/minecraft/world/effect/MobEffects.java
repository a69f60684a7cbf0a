// Stand-in for Minecraft (not rebuilt here): the status effects that the mod tests.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Identifier GLOWING = Identifier.withDefaultNamespace("glowing");

    private MobEffects() {}
}
