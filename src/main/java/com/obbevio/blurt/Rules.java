package com.obbevio.blurt;

import com.obbevio.blurt_core.voice.Match;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.phys.Vec3;

/**
 * The rules a round can draw, and the checks for breaking them.
 */
public final class Rules {

    /** One kind of forbidden thing. */
    public record Rule(
            String id,
            /** Which word pool to draw from, or null for a rule that has no word. */
            String pool,
            /** true = involves your voice; false = pure behaviour. */
            boolean voice,
            /** Minimum ticks between two charges for a held state; zero = no throttle. */
            int repeatTicks) {
        /** Whether the rule is a task to fulfil rather than a ban. */
        public boolean task() { return id.equals("kill_mob"); }
        /** Whether the rule is checked every tick rather than only on speech. */
        public boolean ticked() { return !voice || id.equals("must_say") || id.equals("keep_talking"); }
    }

    /**
     * The draw picks uniformly from this list, so its order never matters. A rule with a pool
     * always gets a word, which lets the speech checks use a.word without a null test.
     */
    public static final List<Rule> ALL = List.of(
            // --- VOICE ---
            new Rule("say_not",    "everyday",  true, 0),
            new Rule("say_not_mc", "minecraft", true, 0),
            new Rule("silence",     null, true, 0),
            new Rule("must_say",    "minecraft", true, 0),
            new Rule("whisper_only", null, true, 0),
            new Rule("shout_only",   null, true, 0),
            new Rule("keep_talking", null, true, 0),
            new Rule("yap_meter",    null, true, 0),
            new Rule("no_scream",    null, true, 60),
            new Rule("no_names",     null, true, 0),
            // --- PURE BEHAVIOUR (no word, no voice) ---
            new Rule("no_jump",      null, false, 0),
            new Rule("no_sneak",     null, false, 40),
            new Rule("no_sprint",    null, false, 40),
            new Rule("no_look_down", null, false, 40),
            new Rule("no_look_up",   null, false, 40),
            new Rule("no_eat",            null, false, 0),
            new Rule("no_break",          null, false, 0),
            new Rule("no_water",          null, false, 40),
            new Rule("stay_still",        null, false, 40),
            new Rule("kill_mob",          null, false, 0));

    /**
     * Shared by every round and never reseeded; RECENT is likewise shared across rounds.
     */
    private static final Random RANDOM = new Random();
    /** Recently drawn rule ids; cleared when a draw has no previous round. */
    private static final ArrayDeque<String> RECENT = new ArrayDeque<>();
    /**
     * With 20 rules and 6 remembered, a draw always has at least 14 candidates.
     */
    private static final int RECENT_SIZE = 6;

    private Rules() {}

    public static final class Active {
        public final Rule rule;
        /** Null for a rule that has no word. */
        public final WordPools.Word word;
        /** Game tick on which the round ends. */
        public final long endTick;
        /** Seconds a player may go without saying the word under must_say. */
        public final int mustSay;
        /**
         * Per-player baselines and clocks, keyed by UUID. Each draw builds a new Active, so every
         * round starts them empty.
         */
        final Map<UUID, Integer> jumps = new HashMap<>();
        final Map<UUID, Integer> food = new HashMap<>();
        final Map<UUID, Long> lastSaid = new HashMap<>();
        final Map<UUID, Long> lastState = new HashMap<>();
        final Map<UUID, Vec3> positions = new HashMap<>();
        final Map<UUID, Long> lastTalk = new HashMap<>();
        /** The yap_meter fill per player, in milliseconds of speech. */
        public final Map<UUID, Float> yap = new HashMap<>();
        final Map<UUID, Integer> kills = new HashMap<>();
        final Map<UUID, Integer> warnings = new HashMap<>();
        public final Set<UUID> broke = new HashSet<>();
        public final Set<UUID> present = new HashSet<>();
        Active(Rule rule, WordPools.Word word, long endTick, int mustSay) {
            this.mustSay = mustSay; this.rule = rule; this.word = word; this.endTick = endTick;
        }
    }

    /** Draws a random rule not among the recent ones, with a word when the rule needs one. */
    public static Active draw(Active previous, long now, int seconds) {
        // A draw with no previous round starts a fresh game, so earlier games do not narrow its
        // choices.
        if (previous == null) RECENT.clear();
        Rule r;
        // The size guard keeps this loop finite: if there were no more rules than RECENT_SIZE,
        // every id could be recent and repeats are allowed instead.
        do { r = ALL.get(RANDOM.nextInt(ALL.size())); }
        while (RECENT.contains(r.id) && ALL.size() > RECENT_SIZE);
        RECENT.addLast(r.id);
        while (RECENT.size() > RECENT_SIZE) RECENT.removeFirst();
        WordPools.Word w = null;
        if (r.pool != null) {
            List<WordPools.Word> words = WordPools.get(r.pool);
            w = words.isEmpty() ? null : words.get(RANDOM.nextInt(words.size()));
            // The retry always ends, because most rules have no pool. The skipped rule stays in
            // RECENT and is less likely to come up next.
            if (w == null) return draw(previous, now, seconds); // empty pool: draw again
        }
        // must_say grace: half the round, between 10 and 45 seconds
        return new Active(r, w, now + seconds * 20L, Math.max(10, Math.min(MUST_SAY_SECONDS, seconds / 2)));
    }

    /**
     * Whether the text just spoken breaks the rule. {@code over} is the peak level
     * of the segment, NaN when none was measured.
     */
    public static boolean brokenBySpeech(Active a, ServerPlayer p, String lang, String text, float over, long now) {
        return switch (a.rule.id) {
            case "silence" -> realSpeech(Match.fold(text, Locale.forLanguageTag(lang)));
            case "say_not", "say_not_mc" -> a.word.said(lang, text);
            case "no_names" -> saidName(p, text);
            // With no measured level (NaN), whisper_only and shout_only are never charged.
            case "whisper_only" -> !Float.isNaN(over) && over > WHISPER_MAX_OVER
                    && realSpeech(Match.fold(text, Locale.forLanguageTag(lang)));
            case "shout_only" -> !Float.isNaN(over) && over < SHOUT_MIN_OVER
                    && realSpeech(Match.fold(text, Locale.forLanguageTag(lang)));
            // must_say is ticked: just record when the word was said
            case "must_say" -> {
                if (a.word.said(lang, text)) a.lastSaid.put(p.getUUID(), now);
                yield false;
            }
            default -> false;
        };
    }

    /** Sounds that do not count as speech. */
    private static final Set<String> FILLERS = Set.of("uh", "um", "umm", "uhm", "ah", "aah", "oh", "ohh", "hmm",
            "hm", "mm", "mmm", "huh", "eh", "er", "erm", "ha", "haha", "hahaha", "hehe", "q", "o", "a", "e",
            "i", "ı", "ıı", "ee", "eee", "hı", "hıı", "ay", "uf", "of", "pff", "ooh", "aa", "shh", "sh");

    /** Whether the text holds real speech: two real words, or one of at least three letters. */
    static boolean realSpeech(String folded) {
        int words = 0;
        boolean longWord = false;
        // Splitting on single spaces can yield empty pieces; these are skipped. Examples: "uh hmmm
        // ok" has one short word and is not speech, while "go up" has two words and is.
        for (String w : folded.split(" ")) {
            // skip fillers, words without letters and drawn-out sounds
            if (w.isEmpty() || FILLERS.contains(w) || !w.matches(".*\\p{L}.*")
                    || w.matches("s+h+|h+m+|m+|a+h*|o+h*|u+h*|e+h*|h+[ae\\u0131iou]+|\\u0131+|i+|z+|p+f+|h?r+")) continue;
            words++;
            if (w.length() >= 3) longWord = true;
        }
        return words >= 2 || longWord;
    }

    /**
     * Called on every server tick for rules whose violations are charged by state.
     * Returns how many times the rule broke just now (0+).
     */
 public static int brokenByBehaviour(Active a, ServerPlayer p, long now) {
 // Spectators and creative players are never charged, and their baselines are not updated.
 if (p.isSpectator() || p.isCreative()) return 0;
 UUID id = p.getUUID();
 // only the kill count at the start is taken here; killedMob() checks against it
 if (a.rule.id.equals("kill_mob")) { a.kills.putIfAbsent(id, p.getStats().getValue(Stats.CUSTOM, Stats.MOB_KILLS)); return 0; }
 if (a.rule.id.equals("no_jump")) {
 // every jump since the last tick is charged
 int jumps = p.getStats().getValue(Stats.CUSTOM, Stats.JUMP);
 Integer before = a.jumps.put(id, jumps);
 // The first tick only records the stat. Example: 12 then 14 charges 2. A stat that drops charges
 // nothing.
 return before == null ? 0 : Math.max(0, jumps - before);
 }
 boolean broke = switch (a.rule.id) {
 case "keep_talking" -> {
 // The silence clock starts on the first tick. brokenByActivity also resets it whenever speech is
 // heard. After a charge it restarts, so an unbroken silence is charged once every 160 ticks.
 Long last = a.lastTalk.putIfAbsent(id, now);
 if (last != null && now - last > KEEP_TALKING_TICKS) { a.lastTalk.put(id, now); yield true; }
 yield false;
 }
 case "no_eat" -> {
 int level = p.getFoodData().getFoodLevel();
 Integer before = a.food.put(id, level);
 // Any rise in food level between ticks counts as eating; a drop only moves the baseline.
 yield before != null && level > before;
 }
 case "no_sneak" -> p.isShiftKeyDown();
 case "no_sprint" -> p.isSprinting();
 // Positive pitch means looking down, so the two look rules are mirror images at 45 degrees.
 case "no_look_down" -> p.getXRot() > LOOK_LIMIT;
 case "no_look_up" -> p.getXRot() < -LOOK_LIMIT;
 case "no_water" -> p.isInWater();
 case "stay_still" -> {
 // horizontal movement only
 Vec3 pos = p.position(), before = a.positions.put(id, pos);
 // Moving more than 0.12 blocks in a tick breaks the rule; falling or jumping straight up does
 // not. forgetPosition drops the baseline, so the next tick records a new one instead of charging.
 yield before != null && Math.hypot(pos.x - before.x, pos.z - before.z) > STILL_LIMIT;
 }
 case "must_say" -> {
 Long last = a.lastSaid.putIfAbsent(id, now); // the clock starts on the first tick
 // mustSay is in seconds, so it is turned into ticks here. The clock resets after a charge, so a
 // player is charged once per grace period.
 if (last != null && now - last > (long) a.mustSay * 20) { a.lastSaid.put(id, now); yield true; }
 yield false;
 }
 default -> false;
 };
 // Held states stay true on every tick. A state held from tick 100 with repeatTicks 40 is charged
 // at ticks 100, 140 and 180.
 if (broke && a.rule.repeatTicks > 0) {
 Long last = a.lastState.get(id);
 if (last != null && now - last < a.rule.repeatTicks) return 0;
 a.lastState.put(id, now);
 }
 return broke ? 1 : 0;
 }

    /**
     * Called with each slice of voice activity (at most one second of speech).
     * Returns 1 when the activity breaks the rule, else 0.
     */
    public static int brokenByActivity(Active a, ServerPlayer p, int speakingMs, float peakOver, long now) {
        if (p.isSpectator() || p.isCreative()) return 0;
        UUID id = p.getUUID();
        // Clamped so that 1000 - speakingMs, the silent part of the slice, never goes negative.
        speakingMs = Math.min(1000, speakingMs);
        if (speakingMs > 0) a.lastTalk.put(id, now);
        return switch (a.rule.id) {
            case "yap_meter" -> {
                // loud speech fills the meter faster, silence drains it
                float loudBonus = !Float.isNaN(peakOver) && peakOver > 6f ? 1.5f : 1f;
                // Example: 600 ms of quiet speech adds 600 - 400 * 0.4 = 440. One second of loud
                // speech adds 1500, so seven loud slices fill the 10 000 meter. A silent slice
                // drains 400, and the meter never goes below 0.
                float m = a.yap.getOrDefault(id, 0f) + speakingMs * loudBonus - (1000 - speakingMs) * YAP_DRAIN;
                // A full meter is charged once and then emptied.
                if (m >= YAP_FULL_MS) { a.yap.put(id, 0f); yield 1; }
                a.yap.put(id, Math.max(0f, m));
                yield 0;
            }
            case "no_scream" -> {
                // A scream charges at most once per 60 ticks; a slice with no measured level never
                // counts.
                if (Float.isNaN(peakOver) || peakOver < SCREAM_OVER) yield 0;
                Long last = a.lastState.get(id);
                if (last != null && now - last < a.rule.repeatTicks) yield 0;
                a.lastState.put(id, now);
                yield 1;
            }
            default -> 0;
        };
    }

    /** keep_talking: ticks of silence allowed. */
    static final int KEEP_TALKING_TICKS = 8 * 20;
    /** yap_meter: milliseconds of speech that fill the meter. */
    static final float YAP_FULL_MS = 10_000f;
    /** yap_meter: drain per millisecond of silence. */
    static final float YAP_DRAIN = 0.4f;
    /** no_scream: peak level that counts as a scream. */
    static final float SCREAM_OVER = 12f;
    /** whisper_only: speech above this peak level breaks the rule. */
    static final float WHISPER_MAX_OVER = -6f;
    /** shout_only: speech below this peak level breaks the rule. */
    static final float SHOUT_MIN_OVER = 5f;

    public static final int MUST_SAY_SECONDS = 45;

    private static final float LOOK_LIMIT = 45f;
    private static final double STILL_LIMIT = 0.12;

    /**
     * Whether the text names an online player, either in full (up to three words
     * joined) or by a name part of at least four letters.
     */
 static boolean saidName(ServerPlayer p, String text) {
 String[] words = Match.fold(text, Locale.ROOT).split(" ");
 // The speaker is among the online players, so saying one's own name also counts.
 for (ServerPlayer o : Penalties.server(p).getPlayerList().getPlayers()) {
 String raw = o.getName().getString();
 String full = Match.fold(raw, Locale.ROOT).replaceAll("[^\\p{L}]", "");
 // split the name at CamelCase humps and non-letters
 Set<String> parts = new HashSet<>();
 // The split uses the raw name because it relies on case. Example: "DarkKnight_99" gives the parts
 // "Dark" and "Knight".
 for (String part : raw.split("(?<=\\p{Ll})(?=\\p{Lu})|[^\\p{L}]+")) {
 String f = Match.fold(part, Locale.ROOT);
 if (f.length() >= 4) parts.add(f);
 }
 for (int i = 0; i < words.length; i++) {
 if (parts.contains(words[i])) return true;
 StringBuilder joined = new StringBuilder();
 for (int k = i; k < Math.min(words.length, i + 3); k++) {
 joined.append(words[k]);
 // The full-name check needs at least four letters, so a name shorter than that is never matched.
 if (full.length() >= 4 && joined.toString().equals(full)) return true;
 }
 }
 }
 return false;
 }

    /** Whether the player has killed a mob since the kill count was first taken. */
    public static boolean killedMob(Active a, ServerPlayer p) {
        // False when no baseline was taken, for example if the player was in creative for the
        // whole round.
        Integer before = a.kills.get(p.getUUID());
        return before != null && p.getStats().getValue(Stats.CUSTOM, Stats.MOB_KILLS) > before;
    }

    public static void forgetPosition(Active a, ServerPlayer p) { a.positions.remove(p.getUUID()); }
}
