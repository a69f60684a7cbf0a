/*
 * Tests the secrets, quiet and overused modes with the Game harness. secrets() reads the last
 * Secrets packet a player's client received, and form() turns an everyday word id into its first
 * English form. Together they let a test speak its own secret word or another player's.
 */
package com.obbevio.blurt;

import static com.obbevio.blurt.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The secrets, quiet and overused rounds. */
class SpeechRoundsTest {
    @TempDir Path dir;
    Game game;

    @AfterEach void stop() {
        game.runner.line("stop");
    }

    /** The last Secrets packet the player's client got. */
    static Packets.Secrets secrets(ServerPlayer p) {
        Packets.Secrets last = null;
        // Payloads are scanned in arrival order, so later Secrets packets win; the result is null
        // if none arrived.
        for (CustomPacketPayload got : p.connection.received) if (got instanceof Packets.Secrets s) last = s;
        return last;
    }

    /** An English form of the word: what a player would say. */
    static String form(String id) {
        return WordPools.get("everyday").stream().filter(w -> w.id().equals(id)).findFirst().orElseThrow().forms("en").get(0);
    }

    @Test void saysOwnSecretWordIsStruckAnotherIsHarmless() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice", "join Bob", "/blurt secrets everyday 60");
        ServerPlayer alice = game.runner.player("Alice"), bob = game.runner.player("Bob");
        // A player's packet lists the other players' words, so Bob's own word is read from Alice's
        // packet and Alice's word from Bob's.
        String bobs = secrets(alice).words().get(0);
        String alices = secrets(bob).words().get(0);
        // Saying someone else's secret word is harmless.
        String out = game.out("Alice says I like " + form(bobs));
        assertFalse(out.contains("blurted"), out);
        out = game.out("Alice says " + form(alices) + " again");
        assertTrue(out.contains("[all] Alice blurted: "), out);
        // Bob's spoken line sets his language, after which typing his own word is struck.
        assertTrue(game.out("tick 100", "Bob says hi there", "Bob chat " + form(bobs)).contains("[all] Bob blurted: "));
    }

    @Test void secretsNeverShowAPlayerTheirOwnWord() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice", "join Bob", "/blurt secrets everyday 60");
        String out = game.out("join Carol");
        // Carol's join sends fresh secrets to all three players.
        assertEquals(3, count(out, "Secrets[round=1"), "a joiner brings fresh secrets for all: " + out);
        for (String name : new String[] {"Alice", "Bob", "Carol"}) {
            Packets.Secrets s = secrets(game.runner.player(name));
            // With three players, each sees the other two and never their own name.
            assertEquals(2, s.names().size());
            assertFalse(s.names().contains(name));
        }
        assertFalse(secrets(game.runner.player("Carol")).words().get(0)
            .equals(secrets(game.runner.player("Carol")).words().get(1)), "different words while the pool has them");
    }

    @Test void quietRoundStrikesSpeechNotFillers() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice", "/blurt quiet 60");
        // Filler sounds and ok pass in a quiet round.
        assertFalse(game.out("Alice says uh hmmm ahh", "Alice says ok").contains("blurted"));
        assertTrue(game.out("Alice says I am talking").contains("[all] Alice blurted: speaking"));
        // Ticks pass before typing, and a typed line is struck as speaking too.
        assertTrue(game.out("tick 100", "Alice chat typing counts").contains("[all] Alice blurted: speaking"));
    }

    @Test void overusedWordIsStruckAtTheLimitFunctionWordsNot() throws IOException {
        game = new Game(dir, Game.SURE, "join Alice", "/blurt overused 60");
        // Two lines say zombie twice while the and and repeat freely, with no strike.
        assertFalse(game.out("Alice says the zombie and the", "Alice says the zombie and the").contains("blurted"));
        // The third zombie reaches the default limit and is struck; the and and are not.
        assertTrue(game.out("Alice says zombie and the end").contains("[all] Alice blurted: zombie"));
    }

    @Test void overusedRepeatsPastTheMaxDrawNothing() throws IOException {
        game = new Game(dir, "{\"luckyChance\": 0, \"overusedLimit\": 2, \"overusedMax\": 3, \"cooldownSeconds\": 1}",
            "join Alice", "/blurt overused 60");
        int blurts = 0;
        // Ticks of 21 outlast the one-second cooldown. With a limit of 2 and a max of 3, only the
        // second and third creeper are struck.
        for (int i = 0; i < 6; i++) blurts += count(game.out("Alice says creeper", "tick 21"), "blurted");
        assertEquals(2, blurts, "the second and third");
    }
}
