package com.obbevio.blurt_core;

import net.minecraft.server.level.ServerPlayer;

/** Shared helpers of the maker's mods. */
public final class BlurtCore {
    private BlurtCore() {}

    /** Permission level of a server operator, as the game's own op commands use. */
    public static final int OP_LEVEL = 2;

    public static boolean isOp(ServerPlayer player) {
        return player.hasPermissions(OP_LEVEL);
    }
}
