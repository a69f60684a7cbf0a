/*
 * Each test builds a Game from the temporary directory, a JSON settings string and setup lines,
 * opens a round with a /blurt line, then feeds it sentences and checks printed text, run commands
 * or block counts from blocks; after each test, stop goes to the runner of any game it built.
 */
package com.obbevio.blurt;

import static com.obbevio.blurt.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The vanish and summon rounds: what a player names happens to the world around them. */
class WorldRoundsTest {
    @TempDir Path dir;
    Game game;

    @AfterEach void stop() {
        if (game != null) game.runner.line("stop");
    }

    /**
     * Takes the reply's last space-separated word as the count: a reply ending in " 30" gives 30.
     */
    int blocks(String block) {
        String out = game.out("count " + block);
        return Integer.parseInt(out.substring(out.lastIndexOf(' ') + 1));
    }

    @Test void namedBlocksVanishInTheChunkWithinTheCap() throws IOException {
        // Stone: 64 low and 16 high; the 4 high ones at x,z 14–15 share chunk 0 with Alice at x 5,
        // and the other 12 lie outside it. Dirt: 9.
        game = new Game(dir, "{\"luckyChance\": 0, \"vanishChunkMaxBlocks\": 50}", "join Alice",
            "set Alice x 5", "fill 0 -64 0 3 -61 3 stone", "fill 14 300 14 17 300 17 stone", "fill 0 70 0 2 70 2 dirt",
            "/blurt vanish 60");
        assertTrue(game.out("Alice says look, stones").contains("[all] Alice made 50 blocks vanish"));
        assertEquals(64 + 16 - 50, blocks("stone"));
        assertEquals(9, blocks("dirt"));
        // The 18 stones left in the chunk (68 − 50) and all 9 dirt, 27 in all, fit under the cap
        // of 50.
        game.out("tick 100", "Alice says dirt and stone");
        assertEquals(0, blocks("dirt"));
        assertEquals(12, blocks("stone"), "the blocks outside the chunk stay");
    }

    @Test void namedBlocksVanishInTheRadiusWithinTheCap() throws IOException {
        game = new Game(dir, "{\"luckyChance\": 0, \"vanishArea\": \"radius\", \"vanishRadius\": 3, \"vanishMaxBlocks\": 5}",
            "join Alice", "set Alice y 64", "fill -5 64 0 5 64 0 glass", "/blurt vanish 60");
        game.out("Alice says glass");
        // Eleven glass blocks lie in a row: the first round takes the cap of 5, leaving 6, and the
        // second finds only 2 left in reach, leaving 4.
        assertEquals(6, blocks("glass"), "five of the seven within three blocks");
        game.out("tick 100", "Alice says glass");
        assertEquals(4, blocks("glass"));
    }

    @Test void clientNamedIdsAreUsed() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice", "fill 0 64 0 1 64 1 sand", "/blurt vanish 60");
        // Though the text is German, the listed ids act: the b: id empties all four sand blocks,
        // and later the e: cow is summoned but the b: sand is not.
        game.runner.player("Alice").connection.handleCustomPayload(
            new Packets.Heard(1, "de", "Sand da", List.of("b:minecraft:sand", "e:minecraft:cow"), Float.NaN));
        assertEquals(0, blocks("sand"));
        game.out("/blurt summon 60");
        game.runner.player("Alice").connection.handleCustomPayload(
            new Packets.Heard(2, "de", "eine Kuh", List.of("e:minecraft:cow", "b:minecraft:sand"), Float.NaN));
        assertTrue(game.runner.server.printed.contains("[Alice runs] summon minecraft:cow ~1 ~ ~1"));
        assertFalse(String.join("\n", game.runner.server.printed).contains("summon minecraft:sand"));
    }

    @Test void namedMobsAreSummonedButNotTheBlacklistedAndNoMoreThanTheCap() throws IOException {
        game = new Game(dir, "{\"luckyChance\": 0, \"summonMaxPerSentence\": 2}", "join Alice", "/blurt summon 60");
        String out = game.out("Alice says a wither and a zombie");
        assertTrue(out.contains("[Alice runs] summon minecraft:zombie"), out);
        assertFalse(out.contains("summon minecraft:wither"), out);
        // Four mobs are named, but the cap allows only 2 summons.
        out = game.out("Alice says cow pig chicken creeper");
        assertEquals(2, count(out, "[Alice runs] summon "), out);
        assertTrue(game.out("Alice chat one more pig").contains("summon minecraft:pig"));
    }

    @Test void namesKeepTheLongestName() {
        Map<String, List<String>> names = Map.of("oak", List.of("a"), "oak log", List.of("b"), "log", List.of("c"));
        // Oak, log and oak log all fit; only the longest, oak log, is kept, despite the capital
        // letter and the plural.
        List<Names.Hit> hits = Names.said(names, "an Oak Logs pile", Locale.ENGLISH);
        assertEquals(List.of(new Names.Hit("oak log", List.of("b"))), hits);
        assertEquals(List.of("minecraft:oak_log"), Names.englishBlocks().get("oak log"));
        assertFalse(Names.englishBlocks().containsKey("air"));
    }
}
