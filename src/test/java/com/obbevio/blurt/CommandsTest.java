/*
 * Tests the /blurt commands, sent from the console or as a player's line through the Game harness.
 * The commands covered are custom words, stats, top, pools, reload, the operator check, and the
 * clamping and writing back of config/blurt-server.json. settings() parses that file again on each
 * call, so a test sees whatever the last command or load wrote. Each test makes its own game in a
 * fresh folder, and stop() only stops the runner.
 */
package com.obbevio.blurt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir Path dir;
    Game game;

    /**
     * Every test assigns game before any of its checks, so this line always has a game to stop.
     */
    @AfterEach void stop() {
        game.runner.line("stop");
    }

    /**
     * The file is parsed on each call rather than cached, so the result reflects writes made after
     * the game loaded.
     */
    JsonObject settings() throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("config/blurt-server.json"))).getAsJsonObject();
    }

    @Test void customWordsAreStoredAndPlayed() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice");
        // Example: "cat, ,dog, x×70" drops the blank entry and cuts the long word to 64
        // characters, leaving three words that are reported and stored.
        String out = game.out("/blurt custom cat, ,dog, " + "x".repeat(70));
        assertTrue(out.contains("Custom words set (3): cat, dog, " + "x".repeat(64)), out);
        assertEquals(3, settings().getAsJsonArray("customWords").size());
        // The custom pool plays the stored words, and "dogs" is struck as the word dog.
        out = game.out("/blurt start custom 30", "Alice says the dogs");
        assertTrue(out.contains("pool=custom") && out.contains("Alice blurted: dog"), out);
        // A list of only commas stores no words, so a later start finds the custom pool empty and
        // refuses.
        assertTrue(game.out("/blurt custom ,,", "/blurt start custom").contains("No words in pool custom."));
    }

    @Test void statsShowOnesOwnOrAnothersTallies() throws IOException {
        // The ten-second round ends at tick 200, with one blurt for Alice and none for Bob.
        game = new Game(dir, Game.SURE, "join Alice", "join Bob", "/blurt start everyday 10",
            "Alice says cake", "tick 200");
        assertTrue(game.out("Alice /blurt stats").contains(
            "[to Alice] Alice: 1 rounds, 1 blurts, 0 clean rounds, 0 rules obeyed, best streak 0, 0 rewards"));
        // Any player can read another's tallies; Bob's clean round counted as an obeyed rule, a
        // streak of 1 and one reward.
        assertTrue(game.out("Alice /blurt stats Bob").contains(
            "[to Alice] Bob: 1 rounds, 0 blurts, 1 clean rounds, 1 rules obeyed, best streak 1, 1 rewards"));
        // Carol has joined but played no round. From the console, stats with no name or with an
        // unknown name fails and never prints Alice's tallies.
        String out = game.out("join Carol", "Alice /blurt stats Carol", "/blurt stats", "/blurt stats Nobody");
        assertTrue(out.contains("Carol has not played Blurt yet."), out);
        assertTrue(out.contains("[to console] (failed) No player was found"), out);
        assertFalse(out.contains("[to console] Alice"), out);
    }

    @Test void topRanksTheCleanestFirst() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice", "join Bob");
        assertTrue(game.out("/blurt top").contains("No Blurt rounds played yet."));
        String out = game.out("/blurt start everyday 10", "Alice says cake", "tick 200", "/blurt top");
        // Bob, at 0.0 blurts per round, ranks above Alice at 1.0.
        assertTrue(out.contains("#1 Bob: 0.0 blurts per round, 1 rounds, 1 rewards\n[to console] #2 Alice: 1.0"), out);
    }

    @Test void poolsAndReload() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice");
        assertTrue(game.out("Alice /blurt pools").contains("[to Alice] Blurt pools: [everyday, minecraft, blocks]"));
        // The new file takes effect only after /blurt reload. Its custom word adds the custom
        // pool, and its roundSeconds is used when start has no seconds.
        Files.writeString(dir.resolve("config/blurt-server.json"), "{\"customWords\": [\"pizza\"], \"roundSeconds\": 15}");
        String out = game.out("/blurt reload", "/blurt pools", "/blurt start custom");
        assertTrue(out.contains("[everyday, minecraft, blocks, custom]") && out.contains("15 seconds"), out);
    }

    @Test void onlyOperatorsRunTheRounds() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice");
        // Each of these commands is refused to a player who is not an operator; once Alice is made
        // operator, start works.
        for (String command : new String[] {"start", "stop", "custom a", "reload", "rules", "quiet"}) {
            assertTrue(game.out("Alice /blurt " + command).contains("[to Alice] (failed) You are not allowed to do that."));
        }
        assertTrue(game.out("op Alice", "Alice /blurt start minecraft").contains("pool=minecraft"));
    }

    @Test void settingsAreClampedAndWrittenBack() throws IOException {
        // Every value here is out of range: the checks below show 0.9 clamped to 0.5, 9 to 5, 5 to
        // 10, 0 to 1, 50 to 20, and null replaced by an empty list.
        game = new Game(dir, "{\"luckyChance\": 0.9, \"freeWarnings\": 9, \"roundSeconds\": 5, \"cooldownSeconds\": 0,"
            + " \"overusedLimit\": 50, \"summonBlacklist\": null}");
        JsonObject s = settings();
        assertEquals(0.5, s.get("luckyChance").getAsDouble());
        assertEquals(5, s.get("freeWarnings").getAsInt());
        assertEquals(10, s.get("roundSeconds").getAsInt());
        assertEquals(1, s.get("cooldownSeconds").getAsInt());
        assertEquals(20, s.get("overusedLimit").getAsInt());
        assertEquals(0, s.getAsJsonArray("summonBlacklist").size());
        assertEquals("chunk", s.get("vanishArea").getAsString(), "fields absent from the file are added");
        // The trailing double comma makes the JSON unreadable. On reload, the defaults apply (a
        // 180-second round) and the file is left exactly as written.
        String slip = "{\"customWords\": [\"pizza\"],,}";
        Files.writeString(dir.resolve("config/blurt-server.json"), slip);
        assertTrue(game.out("/blurt reload", "/blurt start").contains("180 seconds"), "defaults in use");
        assertEquals(slip, Files.readString(dir.resolve("config/blurt-server.json")), "an unreadable file is kept");
    }
}
