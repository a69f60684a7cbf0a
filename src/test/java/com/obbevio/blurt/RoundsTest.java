/*
 * Plays whole server rounds through the Game harness, mostly taboo rounds on the everyday pool,
 * and checks the strikes, penalties, rewards and stats that follow. Lines move time with "tick" (a
 * 10-second round ends on tick 200), speak with "says", type with "chat", and report a microphone
 * with "activity". The settings JSON passed to each game turns luck, cooldowns, warnings and
 * penalties on or off, so that each outcome is fixed.
 */
package com.obbevio.blurt;

import static com.obbevio.blurt.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoundsTest {
    @TempDir Path dir;
    Game game;

    /**
     * Stores the game for stop(), then returns it so a test can call out() on it at once.
     */
    Game game(String settings, String... lines) throws IOException {
        game = new Game(dir, settings, lines);
        return game;
    }

    @AfterEach void stop() {
        game.runner.line("stop");
    }

    @Test void tabooBlurtIsStruckAndPenalised() throws IOException {
        String out = game(Game.SURE, "join Alice", "join Bob", "op Alice", "Alice /blurt start everyday 60")
            .out("Alice says I would love some cakes", "Bob says nothing to see here");
        assertTrue(out.contains("[all] Alice blurted: Cake"), out);
        // One strike draws exactly one penalty, and Bob's line holds no pool word, so he is not
        // struck.
        assertEquals(1, count(out, "[all] Alice gets a penalty: "), out);
        assertFalse(out.contains("Bob blurted"), out);
        // A line of an older round is not heard.
        game.out("Alice /blurt start everyday 60");
        // The payload goes straight to Bob's server connection, tagged with round 1 after round 2
        // has started, so the server must drop it.
        game.runner.player("Bob").connection.handleCustomPayload(
            new Packets.Heard(1, "en", "cake", java.util.List.of(), Float.NaN));
        assertFalse(game.out().contains("Bob blurted"));
    }

    @Test void typedWordCountsInTheLanguageLastHeard() throws IOException {
        game(Game.SURE, "join Alice", "/blurt start everyday 60");
        // Short forms count only in the known language, and none is known before a heard line.
        assertFalse(game.out("Alice chat my cat").contains("Alice blurted"));
        // The spoken English line sets the language, after which the typed cat is struck.
        String out = game.out("Alice says hi there", "Alice chat my cat");
        assertTrue(out.contains("Alice blurted: Cat"), out);
        assertTrue(game.out("tick 100", "Alice chat ich mag Kuchen").contains("Alice blurted: Cake"));
    }

    @Test void roundThatRunsOutRewardsTheCleanAndRecordsStats() throws IOException {
        String out = game(Game.SURE, "join Alice", "join Bob", "/blurt start everyday 10", "Alice says a dog",
            "tick 199").out();
        assertFalse(out.contains("round is over"), out);
        // The 200th tick ends the round; Carol joins afterwards and must get no round packet.
        out = game.out("tick", "join Carol");
        assertTrue(out.contains("[packet to Bob] RoundEnd[round=1]"), out);
        assertTrue(out.contains("[all] Bob kept clean and earns "), out);
        assertFalse(out.contains("Alice kept clean"), out);
        assertFalse(out.contains("[packet to Carol]"), "no round to join: " + out);
        // Stats are written to the world folder when the round runs out, with Bob's clean round
        // and Alice's one blurt.
        String stats = Files.readString(dir.resolve("world/blurt-stats.json"));
        assertTrue(stats.contains("\"cleanRounds\": 1") && stats.contains("\"blurts\": 1"), stats);
    }

    @Test void lateJoinerTakesPartWithTheSecondsLeft() throws IOException {
        // Two hundred ticks use 10 of the 30 seconds, so Dana joins with 20 left.
        String out = game(Game.SURE, "/blurt start everyday 30", "tick 200").out("join Dana", "Dana says my cat");
        assertTrue(out.contains("[packet to Dana] RoundStart[round=1, mode=taboo, pool=everyday, secondsLeft=20,"), out);
        assertTrue(out.contains("Dana blurted: Cat"), out);
    }

    @Test void stopEndsTheRoundWithoutRecordingIt() throws IOException {
        String out = game(Game.SURE, "join Alice", "/blurt start everyday 60", "Alice says cake")
            .out("/blurt stop", "tick 1300");
        assertTrue(out.contains("[packet to Alice] RoundEnd[round=1]") && out.contains("round was stopped"), out);
        assertFalse(out.contains("round is over"), out);
        // The blurt made before the stop is still counted, but the round is not.
        assertTrue(game.out("/blurt stats Alice").contains("Alice: 0 rounds, 1 blurts"), "stopped rounds are not counted");
    }

    @Test void cooldownLetsQuickRepeatsGo() throws IOException {
        String out = game("{\"luckyChance\": 0, \"cooldownSeconds\": 3}", "join Alice", "/blurt start everyday 60")
            .out("Alice says cake", "tick 40", "Alice says cake");
        assertEquals(1, count(out, "Alice blurted"), out);
        // Another 21 ticks bring the total to 61, past the cooldown, so the next cake is struck.
        out = game.out("tick 21", "Alice says cake");
        assertEquals(1, count(out, "Alice blurted"), out);
    }

    @Test void freeWarningsComeFirstInEachRound() throws IOException {
        String out = game("{\"luckyChance\": 0, \"freeWarnings\": 1}", "join Alice", "/blurt start everyday 60")
            .out("Alice says cake", "Alice says dog");
        // With one free warning, the first strike is only a warning, and the second, dog, is a
        // full blurt.
        assertTrue(out.contains("Alice blurted Cake — warning 1 of 1"), out);
        assertEquals(1, count(out, "[all] Alice blurted: Dog"), out);
        // A new round gives the warnings back.
        assertTrue(game.out("/blurt start everyday 60", "Alice says cake").contains("warning 1 of 1"));
    }

    @Test void everyonePaysForOneStrike() throws IOException {
        String out = game("{\"luckyChance\": 0, \"everyonePays\": true}", "join Alice", "join Bob",
            "/blurt start everyday 60").out("Alice says cake");
        // With everyonePays, Alice's single strike gives both players a penalty.
        assertTrue(out.contains("Alice gets a penalty") && out.contains("Bob gets a penalty"), out);
    }

    @Test void shieldTakesThePenaltyOnce() throws IOException {
        game(Game.SURE, "join Alice");
        // Tier-3 rewards hold the shield, one in five; clean rounds are played until it comes.
        for (int i = 0; i < 80 && !game.out("/blurt start everyday 10", "tick 200").contains("earns shield"); i++) {
            assertTrue(i < 79, "no shield in 80 clean rounds");
        }
        String out = game.out("/blurt start everyday 60", "Alice says cake");
        // The shield absorbs the first strike, so no penalty is printed.
        assertTrue(out.contains("Alice's shield took the hit"), out);
        assertFalse(out.contains("gets a penalty"), out);
        // It is used up: after the cooldown, the next strike draws a penalty.
        assertTrue(game.out("tick 80", "Alice says cake").contains("Alice gets a penalty"));
    }

    @Test void closedMicrophoneIsStruckOncePerGracePeriod() throws IOException {
        String out = game(Game.SURE, "join Alice", "join Bob", "/blurt start everyday 60",
            "Alice activity 0 nan closed", "Bob activity 300 nan open").out("tick 140");
        assertEquals(0, count(out, "a closed microphone"), out);
        out = game.out("tick 20");
        assertEquals(1, count(out, "[all] Alice blurted: a closed microphone"), out);
        // After that strike, 120 ticks pass with no strike and the next 20 bring one more.
        assertEquals(0, count(game.out("tick 120"), "closed microphone"));
        assertEquals(1, count(game.out("tick 20"), "closed microphone"));
    }

    @Test void penaltiesStageTheirEffectsOnLaterTicks() throws IOException {
        // Every tier-one penalty but shame is disabled, so the first strike draws shame.
        String out = game("{\"luckyChance\": 0, \"disabledPenalties\": [\"blindness\", \"levitation\", "
            + "\"hotbar_shuffle\", \"chicken_rain\", \"flashbang\", \"fake_tip\", \"fake_crash\", \"drop_item\", "
            + "\"chicken_escort\", \"nausea\", \"darkness\", \"slow\", \"sneeze\"]}",
            "join Alice", "/blurt start everyday 60").out("Alice says cake");
        assertTrue(out.contains("gets a penalty: shame"), out);
        // Shame shows no particles on the strike itself; they start on the next tick, then come
        // nine times over 180 ticks.
        assertEquals(0, count(out, "angry_villager"), out);
        assertEquals(1, count(game.out("tick"), "angry_villager"));
        assertEquals(9, count(game.out("tick 180"), "angry_villager"));
    }

    @Test void anvilCleanupTakesTheLandedAnvilOnly() throws IOException {
        // Every penalty id except anvil is disabled, so any penalty drawn is the anvil.
        List<String> others = Penalties.ALL.stream().map(Penalties.Penalty::id).filter(id -> !id.equals("anvil")).toList();
        game("{\"luckyChance\": 0, \"disabledPenalties\": " + new Gson().toJson(others) + "}", "join Alice",
            "block 1 64 0 minecraft:anvil", "/blurt start everyday 60");
        // Only the third strike draws a penalty, the tier-3 anvil; the block set after it is where it lands.
        String out = game.out("Alice says cake", "tick 80", "Alice says cake", "tick 80", "Alice says cake",
            "block 0 65 0 minecraft:anvil", "tick 80", "count minecraft:anvil");
        // Only one anvil remains after cleanup, the one placed first; clearing it leaves none.
        assertTrue(out.contains("gets a penalty: anvil") && out.endsWith("anvil: 1"), out);
        assertTrue(game.out("block 1 64 0 minecraft:air", "count minecraft:anvil").endsWith("anvil: 0"));
    }
}
