package com.obbevio.blurt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-player round statistics for one world, kept in blurt-stats.json in the
 * world folder. Loaded lazily the first time a different world is used.
 */
public final class BlurtStats {
    /** One player's tallies, also the JSON shape (Gson reflects the fields). */
    public static final class Entry {
        /** Last known player name, for listing. */
        public String name = "";
        /** Rounds the player took part in. */
        public int rounds;
        /** Strikes counted against the player. */
        public int blurts;
        /** Times the player obeyed. */
        public int obeyed;
        /** Rewards received. */
        public int rewards;
        /** Longest streak seen when obeying. */
        public int bestStreak;
        /** Rounds that finished with the player never blurting. */
        public int cleanRounds;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "blurt-stats.json";

    private static Map<String, Entry> entries = new LinkedHashMap<>();
    private static Path file;
    private static boolean dirty;
    /** Set when the world's file could not be read, so that save leaves its tallies alone. */
    private static boolean unread;

    private BlurtStats() {}

    /**
     * Stats follow the world folder. Any other path replaces the map with that world's file, and
     * the same path returns at once.
     */
    private static void ensure(MinecraftServer server) {
        Path f = server.getWorldPath(LevelResource.ROOT).resolve(FILE);
        if (f.equals(file)) return;
        file = f;
        entries = new LinkedHashMap<>();
        dirty = false;
        unread = false;
        if (Files.exists(f)) {
            try {
                Map<String, Entry> read = GSON.fromJson(Files.readString(f),
                    new TypeToken<LinkedHashMap<String, Entry>>() {}.getType());
                // An empty file parses to null, so the empty map is kept.
                if (read != null) entries = read;
            } catch (IOException | JsonParseException e) {
                Blurt.LOGGER.warn("Could not read {}: {}", f, e.toString());
                unread = true;
            }
        }
    }

    /**
     * Entries are keyed by UUID string so a renamed player keeps their tallies. The name is
     * refreshed and the data marked dirty on every write.
     */
    private static Entry of(ServerPlayer p) {
        ensure(Penalties.server(p));
        Entry e = entries.computeIfAbsent(p.getUUID().toString(), k -> new Entry());
        e.name = p.getName().getString();
        dirty = true;
        return e;
    }

    // --- writers ---

    static void blurted(ServerPlayer p, int by) { of(p).blurts += by; }

    static void obeyed(ServerPlayer p, int streak) {
        Entry e = of(p);
        e.obeyed++;
        e.bestStreak = Math.max(e.bestStreak, streak);
    }

    static void rewarded(ServerPlayer p) { of(p).rewards++; }

    static void roundPlayed(ServerPlayer p, boolean clean) {
        Entry e = of(p);
        e.rounds++;
        if (clean) e.cleanRounds++;
    }

    /**
     * Writes only when something changed, and never over a file that could not be read. dirty is
     * cleared only after a successful write, so a failed save is retried next time.
     */
    static void save() {
        if (!dirty || file == null || unread) return;
        try {
            Files.writeString(file, GSON.toJson(entries));
            dirty = false;
        } catch (IOException e) {
            Blurt.LOGGER.warn("Could not save {}: {}", file, e.toString());
        }
    }

    /**
     * Clearing file makes the next ensure reload from disk, and makes save a no-op until then.
     */
    static void close() {
        save();
        file = null;
        entries = new LinkedHashMap<>();
    }

    // --- readers, for the /blurt stats and /blurt top commands ---

    /** @return the player's stats in this world, or null when never recorded here. */
    public static Entry get(MinecraftServer server, UUID id) {
        ensure(server);
        return entries.get(id.toString());
    }

    /** @return up to {@code n} players ranked by blurts per round, cleanest first. */
    public static List<Entry> top(MinecraftServer server,
                                  int n) {
        ensure(server);
        List<Entry> all = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.rounds > 0) all.add(e);
        }
        // Lowest blurts per round first; for example, 1 over 4 rounds (0.25) ranks above 1 over 2
        // (0.5). Ties go to more rewards. The rounds > 0 filter above keeps the division defined.
        all.sort((a, b) -> {
            int c = Double.compare((double) a.blurts / a.rounds, (double) b.blurts / b.rounds);
            return c != 0 ? c : Integer.compare(b.rewards, a.rewards);
        });
        // A view of the fresh list, capped at n.
        return all.subList(0, Math.min(n, all.size()));
    }
}
