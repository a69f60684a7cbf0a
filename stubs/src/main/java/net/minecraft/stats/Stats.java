// Stand-in for Minecraft (not rebuilt here): the statistics that the rules read.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>();
    public static final Identifier JUMP = Identifier.withDefaultNamespace("jump");
    public static final Identifier MOB_KILLS = Identifier.withDefaultNamespace("mob_kills");

    private Stats() {}
}
