/*
 * Tests the rules mode, where a new rule starts every ruleSeconds within the round, using Alice
 * and Bob in one game. rule() restarts a 60-second round with 20-second rules until the first rule
 * drawn is the one wanted, reading it from the RoundStart packets Bob's client received, so each
 * test begins under a known rule. Luck is off and the cooldown is one second, so breaks can be
 * counted.
 */
package com.obbevio.blurt;

import static com.obbevio.blurt.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules game: a new rule every ruleSeconds, broken, struck and settled. */
class RulesGameTest {
    /**
     * This text appears in every broken-rule message, so counting it counts the breaks.
     */
    static final String BROKE = "blurted: breaking the rule";

    @TempDir Path dir;
    Game game;

    @AfterEach void stop() {
        game.runner.line("stop");
    }

    /** Alice and Bob in a rules game of 60 seconds whose first rule is this one. */
    Packets.RoundStart rule(String id) throws IOException {
        // The one-second cooldown is 20 ticks, shorter than the 40 ticks between charges checked
        // below.
        game = new Game(dir, "{\"luckyChance\": 0, \"cooldownSeconds\": 1}", "join Alice", "join Bob");
        for (int i = 0; i < 300; i++) {
            // Each start replaces the round before it, so only the last start's rule is live when
            // the loop returns.
            game.out("/blurt rules 60 20");
            if (last().rule().equals(id)) return last();
        }
        throw new AssertionError("rule " + id + " never drawn");
    }

    /** The last RoundStart that Bob's client got. */
    Packets.RoundStart last() {
        // The loop scans every payload in arrival order and keeps the last RoundStart, or null if
        // none arrived.
        Packets.RoundStart last = null;
        for (CustomPacketPayload got : game.runner.player("Bob").connection.received) {
            if (got instanceof Packets.RoundStart s) last = s;
        }
        return last;
    }

    @Test void ruleIsDrawnSentBrokenAndSettled() throws IOException {
        Packets.RoundStart start = rule("no_sneak");
        assertEquals("rules", start.mode());
        assertEquals(60, start.secondsLeft());
        assertEquals(20, start.ruleSecondsLeft());
        // One tick of sneaking breaks the rule once, and 398 more ticks end one tick short of the
        // 20-second rule.
        String out = game.out("set Alice sneaking true", "tick", "set Alice sneaking false", "tick 398");
        assertEquals(1, count(out, "[all] Alice " + BROKE), out);
        assertFalse(out.contains("kept clean"), out);
        // Tick 400 settles the rule: Bob is rewarded and Alice is not. A new rule follows that is
        // not no_sneak, with 40 seconds left.
        out = game.out("tick");
        assertTrue(out.contains("[all] Bob kept clean and earns ") && !out.contains("Alice kept clean"), out);
        assertTrue(out.contains("[all] New rule: "), out);
        assertFalse(last().rule().equals("no_sneak"), "a recent rule is not drawn again");
        assertEquals(40, last().secondsLeft());
        assertTrue(game.out("Alice /blurt stats Bob").contains("1 rules obeyed, best streak 1, 1 rewards"));
    }

    @Test void behaviourRuleIsChargedOnTicks() throws IOException {
        rule("no_sneak");
        String out = game.out("set Bob sneaking true", "tick 81");
        // Example: sneaking held for 81 ticks is charged at the start, at 40 and at 80, giving
        // three breaks.
        assertEquals(3, count(out, "[all] Bob " + BROKE), "every 40 ticks while held: " + out);
    }

    @Test void activityRuleIsChargedFromTheClientsReports() throws IOException {
        rule("no_scream");
        // A peak of 15 breaks no_scream once in each 40-tick step, while a peak of 3 breaks
        // nothing.
        String out = game.out("Bob activity 800 15 open", "tick 40");
        assertEquals(1, count(out, "[all] Bob " + BROKE), "one scream a 60 ticks: " + out);
        assertEquals(1, count(game.out("tick 40"), BROKE));
        assertEquals(0, count(game.out("Bob activity 800 3 open", "tick 80"), BROKE));
    }

    @Test void speechRuleIsBrokenBySayingTheWord() throws IOException {
        Packets.RoundStart start = rule("say_not");
        assertFalse(start.ruleWord().isEmpty());
        assertEquals("everyday", start.pool());
        // The rule word is the first English hint.
        String word = start.hints().get("en").get(0);
        String out = game.out("Bob says nothing here", "Alice says I want " + word);
        assertEquals(1, count(out, BROKE), out);
        assertTrue(out.contains("Alice " + BROKE), out);
        // Bob's spoken line gives him a known language, after which typing the word breaks the
        // rule too.
        assertTrue(game.out("tick 30", "Bob says hi", "Bob chat " + word).contains("Bob " + BROKE));
    }

    @Test void breakingABlockBreaksNoBreak() throws IOException {
        rule("no_break");
        // Only Alice's break, of the block set at 1 64 1, is charged; Bob breaks at 2 64 2, where
        // no block was set.
        String out = game.out("block 1 64 1 dirt", "Alice break 1 64 1", "Bob break 2 64 2");
        assertEquals(1, count(out, BROKE), out);
        assertTrue(out.contains("Alice " + BROKE), out);
    }

    @Test void killMobIsSettledBothWays() throws IOException {
        rule("kill_mob");
        // Alice's kills go from 4 to 5 during the rule and Bob's stay at 4. At the tick-400
        // settlement, Alice is rewarded and Bob is struck with one penalty.
        String out = game.out("set Alice kills 4", "set Bob kills 4", "tick", "set Alice kills 5", "tick 399");
        assertTrue(out.contains("[all] Alice kept clean and earns "), out);
        assertTrue(out.contains("[all] Bob blurted: no mob killed"), out);
        assertEquals(1, count(out, "Bob gets a penalty"), out);
    }

    @Test void penaltyPushIsNotChargedToStayStill() throws IOException {
        rule("stay_still");
        // A closed microphone draws a strike; its penalty may push the player.
        String out = game.out("tick", "Bob activity 0 nan closed", "tick 159", "set Bob x 3", "tick");
        assertTrue(out.contains("Bob blurted: a closed microphone"), out);
        assertFalse(out.contains(BROKE), out);
        // After 20 more ticks, a move to x 6 is charged once.
        assertEquals(1, count(game.out("tick 20", "set Bob x 6", "tick"), "Bob " + BROKE));
    }
}
