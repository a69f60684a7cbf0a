/*
 * Drives the client side of a Blurt game through the Game harness, with Alice as the client
 * player, and checks the voice listener, the packets her client sends and the HUD it draws. Each
 * test builds a game in a fresh folder, feeds it runner lines, and reads the printed output or the
 * Voice singleton. Server packets are pushed to Alice with send(). Client state such as the pause
 * flag, game language and voice language survives between tests, so stop() puts it back before the
 * runner stops.
 */
package com.obbevio.blurt;

import static com.obbevio.blurt.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbevio.blurt_core.voice.Voice;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BlurtClient as the runner plays it for its client player, Alice, the first to join. */
class ClientTest {
    /**
     * Every id is followed by a space, the last one too, so that only() can remove any kept id,
     * including the last, with a plain replace of the id plus its space.
     */
    static final String TIER_ONE = "blindness levitation hotbar_shuffle chicken_rain flashbang fake_tip fake_crash "
        + "drop_item chicken_escort shame nausea darkness slow sneeze ";
    /**
     * JUnit gives each test a new temporary folder, so config and world files never carry over
     * from one test to the next.
     */
    @TempDir Path dir;
    Game game;

    /**
     * The game is kept in the field as well as returned, because stop() reaches it there after the
     * test; a test that never calls this leaves the field null and stop() throws.
     */
    Game game(String settings, String... lines) throws IOException {
        return game = new Game(dir, settings, lines);
    }

    /** The client state outlives the game, so it is put back for the next test. */
    @AfterEach void stop() {
        // The resets run before "stop" so that the next test starts unpaused, with an English game
        // and an English voice.
        game.out("pause off", "lang en_us", "voice en", "stop");
    }

    void send(CustomPacketPayload p) {
        // Fabric's server networking delivers the payload to Alice's connection, so the client
        // handles it just as it would handle a packet from the mod's server.
        ServerPlayNetworking.send(game.runner.player("Alice"), p);
    }

    /** The HUD, without an earlier test's fake crash, which hides it for seconds of real time. */
    String hud() {
        // The effect reaches the client before the hud line is printed, because out() runs its
        // lines in order.
        send(new Packets.ScreenEffect("crash", 0));
        return game.out("hud");
    }

    /** Settings where a first strike draws the one tier-1 penalty kept. */
    static String only(String kept) {
        // Example: only("flashbang") keeps luckyChance at 0 and lists the other thirteen ids as
        // disabled, so a strike can only draw flashbang.
        return "{\"luckyChance\": 0, \"disabledPenalties\": [\""
            + String.join("\", \"", TIER_ONE.replace(kept + " ", "").trim().split(" ")) + "\"]}";
    }

    @Test void roundOpensTheHintedListenerUntilItEndsOrWeLeave() throws IOException {
        game(Game.SURE, "join Alice", "voice de", "/blurt start everyday 60");
        // With the voice set to German, the round's hints hold the German word kuchen.
        assertTrue(Voice.get().listener().hints.contains("kuchen"));
        game.out("/blurt stop");
        assertNull(Voice.get().listener());
        game.out("/blurt start everyday 60", "leave");
        assertNull(Voice.get().listener());
    }

    @Test void endOfAnOldRoundIsIgnored() throws IOException {
        // The second start makes round 2 the current one, so a RoundEnd for round 1 below is
        // stale.
        game(Game.SURE, "join Alice", "/blurt start everyday 60", "/blurt start everyday 60");
        send(new Packets.RoundEnd(1));
        assertTrue(Voice.get().listening());
        send(new Packets.RoundEnd(2));
        assertNull(Voice.get().listener());
    }

    @Test void speechIsSentAsHeardAndStruck() throws IOException {
        String out = game(Game.SURE, "join Alice", "/blurt start everyday 60").out("Alice says I would love some cake");
        // No activity has been reported yet, so the Heard packet carries over=NaN; the server
        // still strikes the line as a blurt of Cake.
        assertTrue(out.contains("from Alice] Heard[round=1, language=en, text=I would love some cake, named=[], over=NaN]")
            && out.contains("[all] Alice blurted: Cake"), out);
        // After an activity report with a peak of 2.5, the next Heard packet carries that value in
        // over.
        out = game.out("Alice activity 300 2.5 open", "Alice says hello there");
        assertTrue(out.contains("text=hello there, named=[], over=2.5]"), out);
    }

    @Test void idsAreNamedOnlyInVanishAndSummonInTheGameLanguage() throws IOException {
        game(Game.SURE, "join Alice", "lang de_de", "voice de");
        // German game and German voice: in a vanish round, Stein names the stone block id.
        assertTrue(game.out("/blurt vanish 60", "Alice says Stein").contains("named=[b:minecraft:stone]"));
        assertTrue(game.out("/blurt summon 60", "Alice says ein Huhn").contains("named=[e:minecraft:chicken]"));
        // The everyday round names nothing, and a mismatch between game and voice language names
        // nothing in either direction.
        assertTrue(game.out("/blurt start everyday 60", "Alice says Stein").contains("named=[]"));
        assertTrue(game.out("/blurt vanish 60", "voice en", "Alice says Stein").contains("named=[]"));
        assertTrue(game.out("lang en_us", "voice de", "Alice says stone").contains("named=[]"));
    }

    @Test void activityIsReportedEachSecond() throws IOException {
        String out = game(Game.SURE, "join Alice", "/blurt start everyday 60", "Alice activity 300 2.5 open")
            .out("tick 20");
        // Twenty ticks make one whole second, so exactly one report is sent, with speakingMs 1000
        // for a full second of speech.
        assertEquals(1, count(out, "from Alice] Activity[round=1, speakingMs=1000, peakOver=2.5, micOpen=true]"), out);
        // After the microphone closes, 19 ticks send no report; the 20th sends one with zero
        // speech, a NaN peak and micOpen false.
        assertEquals(0, count(game.out("Alice activity 0 nan closed", "tick 19"), "Activity"));
        out = game.out("tick");
        assertTrue(out.contains("Activity[round=1, speakingMs=0, peakOver=NaN, micOpen=false]"), out);
        // A round that opens mid-second reports its own first whole second.
        game.out("Alice activity 300 2.5 open", "tick 10", "/blurt start everyday 60");
        // Round 2 opens ten ticks into a second; its first report comes only after twenty ticks of
        // its own, not when the old second ends.
        assertEquals(0, count(game.out("tick 10"), "Activity[round=2"));
        assertEquals(1, count(game.out("tick 10"), "Activity[round=2, speakingMs=1000"));
    }

    @Test void hudShowsTheRoundAndWhatWasHeard() throws IOException {
        game(Game.SURE, "join Alice", "voice de", "/blurt start everyday 20", "Alice says guten Morgen");
        String out = hud();
        // Real time passes before the HUD is read, so the timer may show 0:20 or 0:19; [DE] is the
        // voice language.
        assertTrue(out.matches("(?s).*\\d,4 BLURT Taboo 0:(19|20) \\[DE].*"), out);
        assertTrue(out.contains(",15 “guten Morgen”"), out);
    }

    @Test void ruleLineShowsItsWordAndCountdown() throws IOException {
        game(Game.SURE, "join Alice", "voice de");
        send(new Packets.RoundStart(7, "rules", "", 60, Map.of("de", List.of("kuchen")), "say_not", "cake", 30, 0));
        String out = hud();
        assertTrue(out.contains("BLURT Rules 0:59") || out.contains("BLURT Rules 1:00"), out);
        // The rule line shows the German hint with the English word in brackets, plus the rule
        // countdown of 30 seconds, which may already read 29.
        assertTrue(out.matches("(?s).*,15 Don't say kuchen \\(Cake\\) \\((29|30)\\).*"), out);
    }

    @Test void secretsRowsCountWhatDoesNotFit() throws IOException {
        game(Game.SURE, "join Alice");
        send(new Packets.RoundStart(7, "secrets", "everyday", 60, Map.of(), "", "", 0, 0));
        send(new Packets.Secrets(7, IntStream.range(10, 20).mapToObj(i -> "Player" + i).toList(),
            Collections.nCopies(10, "custom:abcdefghijklmnopqrstuvwxyz")));
        String out = hud();
        // Ten long secret words are sent; only eight player rows are drawn, and the two left over
        // show as +2.
        assertTrue(out.contains(",15 Their secret words:") && out.contains(",59 Player16"), out);
        assertEquals(8, count(out, "Player"), out);
        assertTrue(out.contains(" +2"), out);
    }

    @Test void timersFreezeWhilePaused() throws Exception {
        game(Game.SURE, "join Alice", "pause on", "/blurt start everyday 20");
        hud();
        // Just over a second of real time passes while paused, and the countdown must not drop
        // below 0:19.
        Thread.sleep(1100);
        String out = hud();
        assertTrue(out.matches("(?s).*BLURT Taboo 0:(19|20) .*"), out);
    }

    @Test void flashbangAndFakeCrashDrawOverTheScreen() throws IOException {
        // This uses the raw hud line, not hud(), because hud() would clear the crash that the
        // second check looks for.
        String flash = game(only("flashbang"), "join Alice", "/blurt start everyday 60", "Alice says cake").out("hud");
        // The settings file is rewritten and then reloaded, so the next strike can only draw
        // fake_crash.
        Files.writeString(dir.resolve("config/blurt-server.json"), only("fake_crash"));
        String crash = game.out("/blurt reload", "/blurt start everyday 60", "Alice says cake", "hud");
        assertTrue(flash.contains("[hud] fill 0,0 to 480,270 #FFFFFFF4"), flash);
        assertTrue(crash.contains("fill 0,0 to 480,270 #FF1E1A16") && crash.contains("The game crashed"), crash);
        assertFalse(crash.contains("BLURT"), crash);
    }
}
