// The stand-in host (not a part of the mod): starts a stand-in server in a game folder, loads the
// mod as Fabric would, then plays the players from typed lines. Everything the game would show is
// printed.
package stubs;

import com.obbevio.blurt.Packets;
import com.obbevio.blurt_core.voice.Voice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Creates the world folder, launches the mod through FabricLoader and sends the client's outgoing
 * packets into the client player's connection. main hands each stdin line to line, which
 * dispatches on the first space-separated word and prints any RuntimeException rather than
 * stopping; end of input runs stop. The first player to join while no client is set becomes the
 * client player, until leave, which removes only that player, or stop. Its speech and activity go
 * to Voice; other players' speech becomes Heard packets and their activity is stored and sent
 * every 20 ticks, both carrying their last round.
 */
public final class Runner {
    /** What a player's client reports each second. */
    private record Report(int speakingMs, float peakOver, boolean micOpen) {}

    private static final Minecraft MC = Minecraft.getInstance();
    private static final Voice VOICE = Voice.get();
    public final MinecraftServer server;
    private final Map<ServerPlayer, Report> reports = new LinkedHashMap<>();
    /** The player that this machine's client plays, or null. */
    private ServerPlayer client;

    public Runner(Path gameDir) {
        try {
            Files.createDirectories(gameDir.resolve("world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FabricLoader.launch(gameDir);
        server = new MinecraftServer(gameDir.resolve("world"));
        ClientPlayNetworking.server = p -> {
            if (client == null) return;
            server.print("[packet from " + client + "] " + p);
            client.connection.handleCustomPayload(p);
        };
    }

    public static void main(String[] args) throws IOException {
        Runner runner = new Runner(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!runner.line(line)) return;
        }
        runner.line("stop");
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean line(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "", "#" -> { }
                case "join" -> {
                    ServerPlayer p = new ServerPlayer(server.overworld(), w[1]);
                    // Hooked first, as joining sends packets.
                    if (client == null) (client = p).connection.client = ClientPlayNetworking::receive;
                    server.getPlayerList().placeNewPlayer(p);
                }
                case "leave" -> server.getPlayerList().getPlayers().remove(disconnect());
                case "hud" -> {
                    GuiGraphicsExtractor g = new GuiGraphicsExtractor();
                    HudElementRegistry.render(g, new DeltaTracker() {});
                    g.drawn.forEach(d -> server.print("[hud] " + d));
                }
                case "pause" -> MC.paused = w[1].equals("on");
                case "lang" -> {
                    MC.options.languageCode = w[1];
                    Language.select(w[1]);
                }
                case "voice" -> VOICE.config().language = w[1];
                case "op" -> player(w[1]).permissionLevel = 4;
                case "set" -> set(player(w[1]), w[2], w[3]);
                case "block" -> server.overworld().setBlock(pos(w, 1), state(w[4]), Block.UPDATE_ALL);
                case "fill" -> {
                    BlockPos a = pos(w, 1), b = pos(w, 4);
                    for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
                        for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                            for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++)
                                server.overworld().setBlock(new BlockPos(x, y, z), state(w[7]), Block.UPDATE_ALL);
                }
                case "count" -> {
                    BlockState s = state(w[1]);
                    server.print("[count] " + w[1] + ": " + server.overworld().blocks.values().stream().filter(s::equals).count());
                }
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "stop" -> {
                    disconnect();
                    server.stopServer();
                    return false;
                }
                default -> {
                    if (w[0].startsWith("/")) {
                        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
                    } else {
                        act(player(w[0]), w, line.trim().substring(w[0].length()).trim());
                    }
                }
            }
        } catch (RuntimeException e) {
            server.print("[runner] can't run '" + line.trim() + "': " + e.getMessage());
        }
        return true;
    }

    /** A line that starts with a player's name: what that player does. */
    private void act(ServerPlayer p, String[] w, String rest) {
        String after = rest.substring(w[1].length()).trim();
        if (w[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), rest);
            return;
        }
        switch (w[1]) {
            case "says" -> {
                Voice.Loudness l = VOICE.loudness();
                if (p == client) VOICE.hear(after, l.calibrated() ? l.speechDb() + l.overSpeech() : 0f);
                else p.connection.handleCustomPayload(new Packets.Heard(round(p), "en", after, List.of(), Float.NaN));
            }
            case "chat" -> p.connection.handleChat(after);
            case "activity" -> {
                Report r = new Report(Integer.parseInt(w[2]), w[3].equals("nan") ? Float.NaN : Float.parseFloat(w[3]),
                    w[4].equals("open"));
                if (p != client) reports.put(p, r);
                // The client reports what its microphone hears: speech at -30 dB once calibrated, OVER above.
                else VOICE.setLoudness(new Voice.Loudness(!Float.isNaN(r.peakOver), -30f, r.speakingMs > 0, r.peakOver),
                    r.micOpen);
            }
            case "break" -> p.gameMode.destroyBlock(pos(w, 2));
            default -> throw new IllegalArgumentException("unknown action " + w[1]);
        }
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(MC);
            if (server.getTickCount() % 20 == 0) {
                reports.forEach((p, r) -> p.connection.handleCustomPayload(
                    new Packets.Activity(round(p), r.speakingMs, r.peakOver, r.micOpen)));
            }
        }
    }

    /** The client player, if any, leaves; the microphone is quiet and open again for the next one. */
    private ServerPlayer disconnect() {
        ServerPlayer p = client;
        if (p != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), MC);
        client = null;
        VOICE.setLoudness(new Voice.Loudness(false, 0, false, Float.NaN), true);
        return p;
    }

    private static void set(ServerPlayer p, String field, String value) {
        switch (field) {
            case "x" -> p.setPos(Double.parseDouble(value), p.getY(), p.getZ());
            case "y" -> p.setPos(p.getX(), Double.parseDouble(value), p.getZ());
            case "z" -> p.setPos(p.getX(), p.getY(), Double.parseDouble(value));
            case "xrot" -> p.xRot = Float.parseFloat(value);
            case "sneaking" -> p.sneaking = Boolean.parseBoolean(value);
            case "sprinting" -> p.sprinting = Boolean.parseBoolean(value);
            case "water" -> p.inWater = Boolean.parseBoolean(value);
            case "creative" -> p.creative = Boolean.parseBoolean(value);
            case "food" -> p.getFoodData().setFoodLevel(Integer.parseInt(value));
            case "health" -> p.setHealth(Float.parseFloat(value));
            case "jumps" -> p.getStats().setValue(Stats.JUMP, Integer.parseInt(value));
            case "kills" -> p.getStats().setValue(Stats.MOB_KILLS, Integer.parseInt(value));
            default -> throw new IllegalArgumentException("unknown field " + field);
        }
    }

    /** The round of the last RoundStart that the player's client got. */
    private static int round(ServerPlayer p) {
        List<CustomPacketPayload> got = p.connection.received;
        for (int i = got.size() - 1; i >= 0; i--) {
            if (got.get(i) instanceof Packets.RoundStart s) return s.round();
        }
        return 0;
    }

    public ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static BlockPos pos(String[] w, int at) {
        return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private static BlockState state(String id) {
        Block b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (b == null) throw new IllegalArgumentException("unknown block " + id);
        return b.defaultBlockState();
    }
}
