package com.obbevio.blurt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Server-side settings, persisted as blurt-server.json in the config directory. */
public final class BlurtConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Holds defaults until load runs, so get() is never null.
     */
    private static BlurtConfig instance = new BlurtConfig();

    /** Default round length in seconds. */
    public int roundSeconds = 180;
    /** Cooldown in seconds, at least 1. */
    public int cooldownSeconds = 3;
    /** Voice grace period in seconds. */
    public int voiceGraceSeconds = 6;
    /** Penalty ids that should never fire. */
    public List<String> disabledPenalties = new ArrayList<>();
    /** Enables the death penalty. */
    public boolean deathPenalty = false;
    /** Command run as a custom penalty; empty for none. */
    public String customPenaltyCommand = "";
    /** Vanish round: radius, 1 to 16. */
    public int vanishRadius = 6;
    /** Vanish round: block cap, 1 to 512. */
    public int vanishMaxBlocks = 48;
    /** Vanish round: area mode, "chunk" by default. */
    public String vanishArea = "chunk";
    /** Vanish round: block cap in chunk mode. */
    public int vanishChunkMaxBlocks = 4096;
    /** Vanish round: any block counts. */
    public boolean vanishAnyBlock = true;
    /** Summon round: excluded entity ids. */
    public List<String> summonBlacklist = new ArrayList<>(List.of(
        "minecraft:ender_dragon", "minecraft:wither", "minecraft:giant",
        "minecraft:warden", "minecraft:elder_guardian", "minecraft:player"));
    /** Summon round: most summons per sentence, 1 to 10. */
    public int summonMaxPerSentence = 3;
    /** Words of the server's own custom pool (/blurt custom <words>). */
    public List<String> customWords = new ArrayList<>();
    /** Warnings before the first strike, 0 to 5. */
    public int freeWarnings = 0;
    /** Typed chat counts like a said word. */
    public boolean chatCounts = true;
    /** Everyone pays, not just the player who blurted. */
    public boolean everyonePays = false;
    /** Chance of a reward instead, clamped to [0, 0.5]. */
    public double luckyChance = 0.05;
    /** Overused round: repeats that draw a strike, 2 to 20. */
    public int overusedLimit = 3;
    /** Overused round: upper repeat limit, 1 to 30. */
    public int overusedMax = 8;

    public static BlurtConfig get() {
        return instance;
    }

    /**
     * A missing or unreadable file falls back to defaults, and so does JSON that parses to null,
     * such as an empty file. Gson uses the no-arg constructor, so fields absent from the file keep
     * their initial values. An unreadable file is left as it is, so a slip in a hand edit costs no
     * settings.
     */
    public static void load(Path configDir) {
        Path file = configDir.resolve("blurt-server.json");
        BlurtConfig loaded = null;
        boolean readable = true;
        if (Files.exists(file)) {
            try {
                loaded = GSON.fromJson(Files.readString(file), BlurtConfig.class);
            } catch (IOException | JsonParseException e) {
                Blurt.LOGGER.warn("Could not read {}, using defaults: {}", file, e.toString());
                readable = false;
            }
        }
        if (loaded == null) {
            loaded = new BlurtConfig();
        }
        // An explicit null in the JSON replaces the field default, hence these checks.
        if (loaded.disabledPenalties == null) {
            loaded.disabledPenalties = new ArrayList<>();
        }
        if (loaded.summonBlacklist == null) {
            loaded.summonBlacklist = new ArrayList<>();
        }
        if (loaded.customWords == null) {
            loaded.customWords = new ArrayList<>();
        }
        // Out-of-range values are clamped, not rejected; for example, luckyChance 0.9 becomes 0.5.
        // overusedLimit and overusedMax are clamped separately, so a limit above the max stays as
        // written.
        loaded.summonMaxPerSentence = Math.max(1, Math.min(10, loaded.summonMaxPerSentence));
        loaded.freeWarnings = Math.max(0, Math.min(5, loaded.freeWarnings));
        loaded.luckyChance = Math.max(0D, Math.min(0.5D, loaded.luckyChance));
        loaded.overusedLimit = Math.max(2, Math.min(20, loaded.overusedLimit));
        loaded.overusedMax = Math.max(1, Math.min(30, loaded.overusedMax));
        // Only a lower bound applies here.
        loaded.cooldownSeconds = Math.max(1, loaded.cooldownSeconds);
        loaded.roundSeconds = Math.max(10, Math.min(3600, loaded.roundSeconds));
        loaded.vanishRadius = Math.max(1, Math.min(16, loaded.vanishRadius));
        loaded.vanishMaxBlocks = Math.max(1, Math.min(512, loaded.vanishMaxBlocks));
        loaded.vanishChunkMaxBlocks = Math.max(1, Math.min(98304, loaded.vanishChunkMaxBlocks));
        // Any non-null string is kept as is.
        if (loaded.vanishArea == null) {
            loaded.vanishArea = "chunk";
        }
        instance = loaded;
        // Writes the normalized values back, so the file shows the clamped numbers and newly added
        // fields.
        if (readable) save(configDir);
    }

    /**
     * Failures are only logged; the in-memory settings stay in effect.
     */
    public static void save(Path configDir) {
        Path file = configDir.resolve("blurt-server.json");
        try {
            Files.createDirectories(configDir);
            Files.writeString(file, GSON.toJson(instance));
        } catch (IOException e) {
            Blurt.LOGGER.warn("Could not save {}: {}", file, e.toString());
        }
    }
}
