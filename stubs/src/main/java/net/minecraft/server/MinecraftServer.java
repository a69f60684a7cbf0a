// Stand-in for Minecraft (not rebuilt here): a server with one world, its players, its commands
// and its ticks. Everything the game would show is printed, and kept in printed.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    public final List<String> printed = new ArrayList<>();
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld = new ServerLevel(this);
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return overworld; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, new Vec3(0, 64, 0), overworld, false);
    }

    public void tickServer() {
        tickCount++;
        // Only the end-of-tick event fires, and nothing in the world is ticked; Fabric fires
        // START_SERVER_TICK before the tick as well.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        print("[server] stopping");
        // Only SERVER_STOPPED fires; Fabric fires SERVER_STOPPING first, while the worlds are
        // still loaded.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
