/*
 * Abstracts the server side of the mod loader. An entrypoint puts its implementation in I, and
 * common code then registers packet types and event handlers through it and sends packets to
 * players with sendToPlayer.
 */
package com.obbevio.blurt.platform;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The server's hooks into the mod loader; the common code reaches the loader only through these. */
public abstract class Platform {
    /** Set by the loader's entrypoint before Blurt.init runs. */
    public static Platform I;

    /**
     * The arguments of a player's block break, in the order Fabric's after-break event passes
     * them, so an implementation can forward that event by method reference.
     */
    public interface BlockBroken {
        void broken(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    /**
     * Receives the command dispatcher whenever the loader asks for commands to be registered;
     * environment tells which kind of server they are for.
     */
    public interface CommandRegistrar {
        void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context,
                      Commands.CommandSelection environment);
    }

    public abstract Path configDir();

    public abstract <T extends ModPacket> void clientboundPacket(ModPacketType<T> type);

    /**
     * The handler gets each incoming packet with the player who sent it.
     */
    public abstract <T extends ModPacket> void serverboundPacket(ModPacketType<T> type, BiConsumer<T, ServerPlayer> handler);

    public abstract void onJoin(Consumer<ServerPlayer> handler);

    public abstract void onChat(BiConsumer<ServerPlayer, String> handler);

    public abstract void onBlockBroken(BlockBroken handler);

    public abstract void onServerTickEnd(Consumer<MinecraftServer> handler);

    public abstract void onServerStopped(Consumer<MinecraftServer> handler);

    public abstract void commands(CommandRegistrar registrar);

    public abstract void sendToPlayer(ServerPlayer player, ModPacket packet);
}
