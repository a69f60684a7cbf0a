// Stand-in for Minecraft (not rebuilt here): a player on the server, with its connection.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    @Override public ServerLevel level() { return level; }

    public void sendSystemMessage(Component message) {
        level.getServer().print("[to " + this + "] " + message.getString());
    }

    public ServerStatsCounter getStats() { return stats; }

    public CommandSourceStack createCommandSourceStack() {
        // The source keeps the overworld rather than this player's level, and has no facing or
        // permission level, unlike the game's player source.
        return level.getServer().createCommandSourceStack().withEntity(this).withPosition(position());
    }
}
