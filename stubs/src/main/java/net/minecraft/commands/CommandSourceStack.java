// Stand-in for Minecraft (not rebuilt here): who runs a command, where, and who hears its output.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, Vec3 position, ServerLevel level, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.silent = silent;
    }

    public CommandSourceStack withEntity(Entity e) { return new CommandSourceStack(server, e, position, level, silent); }

    public CommandSourceStack withPosition(Vec3 p) { return new CommandSourceStack(server, entity, p, level, silent); }

    /** Vanilla commands are printed, not run, so the facing that their ^ coordinates use is not kept. */
    public CommandSourceStack withRotation(Vec2 r) { return this; }

    public CommandSourceStack withLevel(ServerLevel l) { return new CommandSourceStack(server, entity, position, l, silent); }

    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, entity, position, level, true); }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    /** The runner's name for who runs a command: the player, or the console. */
    public String name() { return entity == null ? "console" : entity.toString(); }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) server.print("[to " + name() + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        if (!silent) server.print("[to " + name() + "] (failed) " + message.getString());
    }
}
