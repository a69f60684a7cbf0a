package com.obbevio.blurt;

import com.obbevio.blurt.platform.Platform;
import com.obbevio.blurt_core.voice.Match;
import com.obbevio.blurt_core.voice.VoiceLanguage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The round engine: starts and ends rounds, hears what the players say and type, and turns each
 * blurt into a warning, a strike and its penalties, and each clean round into a reward.
 */
public final class Rounds {
    private Rounds() {}

    /** Runs tasks on later server ticks, so that a penalty can stage its effects. */
    public static final class Scheduler {
        private record Task(long due, Runnable run) {}

        private final List<Task> tasks = new ArrayList<>();

        public void later(int ticks, Runnable task) {
            tasks.add(new Task(now + ticks, task));
        }

        private void run() {
            List<Task> due = tasks.stream().filter(t -> t.due <= now).toList();
            tasks.removeAll(due);
            for (Task t : due) {
                try {
                    t.run.run();
                } catch (RuntimeException e) {
                    Blurt.LOGGER.warn("Scheduled task failed: {}", e.toString());
                }
            }
        }
    }

    /** One player's part in the running round. */
    private static final class Part {
        int strikes;
        int warnings;
        long lastStrike;
        /** The language of the player's last heard line, null until one is heard. */
        String language;
        /** Tick since which the microphone has been reported closed, or -1 while it is open. */
        long micClosedSince = -1;
        /** The secrets round: the word this player must not say. */
        WordPools.Word secret;
        /** The overused round: how often the player said each word. */
        final Map<String, Integer> said = new HashMap<>();
    }

    private static final class Round {
        final String mode, pool;
        final long endTick;
        final Map<UUID, Part> parts = new LinkedHashMap<>();
        /** The rules game: the rule in force, and how long each rule holds. */
        Rules.Active rule;
        int ruleSeconds;

        Round(String mode, String pool, long endTick) {
            this.mode = mode;
            this.pool = pool;
            this.endTick = endTick;
        }
    }

    private static final Scheduler SCHEDULER = new Scheduler();
    private static final Random RANDOM = new Random();
    /** Clean rounds and kept rules in a row, per player; a strike sets it back to 0. */
    private static final Map<UUID, Integer> STREAKS = new HashMap<>();
    /** Players who hold the shield reward. */
    private static final Set<UUID> SHIELDS = new HashSet<>();
    private static long now;
    /** The number of the latest round; packets of any other round are stale. */
    private static int number;
    private static Round round;

    public static boolean start(MinecraftServer server, String mode, String pool, int seconds) {
        if (WordPools.get(pool).isEmpty()) return false;
        begin(server, mode, pool, seconds);
        server.getPlayerList().getPlayers().forEach(Rounds::join);
        sendSecrets(server);
        return true;
    }

    /** A game of seconds in which a new rule holds every ruleSeconds. */
    public static boolean startRules(MinecraftServer server, int seconds, int ruleSeconds) {
        begin(server, "rules", "", seconds);
        round.ruleSeconds = ruleSeconds;
        nextRule(server, Rules.draw(null, now, Math.min(ruleSeconds, seconds)));
        return true;
    }

    /** Stops the running round and announces a new one under the next number, for its players to join. */
    private static void begin(MinecraftServer server, String mode, String pool, int seconds) {
        stop(server, false);
        now = server.getTickCount();
        number++;
        round = new Round(mode, pool, now + seconds * 20L);
        broadcast(server, "blurt.chat.round_start", Component.translatable("blurt.hud." + mode), seconds);
    }

    private static void nextRule(MinecraftServer server, Rules.Active a) {
        round.rule = a;
        server.getPlayerList().getPlayers().forEach(Rounds::join);
        broadcast(server, "blurt.chat.rule", ruleText(a), secondsTo(a.endTick));
    }

    private static Component ruleText(Rules.Active a) {
        return Component.translatable("blurt.rule." + a.rule.id(), a.word == null ? "" : a.word.name(), ruleArg(a));
    }

    private static int ruleArg(Rules.Active a) {
        return switch (a.rule.id()) {
            case "must_say" -> a.mustSay;
            case "keep_talking" -> Rules.KEEP_TALKING_TICKS / 20;
            default -> 0;
        };
    }

    /** A rule's time is up: under a task those who did it obeyed, under a ban those who never broke it. */
    private static void settle(MinecraftServer server) {
        Rules.Active a = round.rule;
        for (ServerPlayer p : players(server, round)) {
            if (!a.present.contains(p.getUUID())) continue;
            boolean kept = a.rule.task() ? Rules.killedMob(a, p) : !a.broke.contains(p.getUUID());
            if (kept) obeyed(p);
            else if (a.rule.task()) strike(p, round.parts.get(p.getUUID()), Component.translatable("blurt.chat.no_kill"));
        }
    }

    /** A break of the rule in force: the player did not keep it, and it is a blurt. */
    private static void broke(ServerPlayer p, Part part) {
        round.rule.broke.add(p.getUUID());
        blurt(p, part, Component.translatable("blurt.chat.broke_rule"));
    }

    /** Ends the running round; one that ran out is recorded and its clean players rewarded. */
    public static void stop(MinecraftServer server, boolean ranOut) {
        if (round == null) return;
        Round r = round;
        round = null;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Platform.I.sendToPlayer(p, new Packets.RoundEnd(number));
        }
        broadcast(server, ranOut ? "blurt.chat.round_over" : "blurt.chat.round_stopped");
        if (!ranOut) return;
        for (ServerPlayer p : players(server, r)) {
            boolean clean = r.parts.get(p.getUUID()).strikes == 0;
            BlurtStats.roundPlayed(p, clean);
            if (clean) obeyed(p);
        }
        BlurtStats.save();
    }

    public static void tick(MinecraftServer server) {
        now = server.getTickCount();
        SCHEDULER.run();
        if (round == null) return;
        Rules.Active a = round.rule;
        if (a != null && now >= a.endTick) {
            settle(server);
            int left = secondsTo(round.endTick);
            if (left > 0) nextRule(server, a = Rules.draw(a, now, Math.min(round.ruleSeconds, left)));
        }
        if (now >= round.endTick) {
            stop(server, true);
        } else if (a != null && a.rule.ticked()) {
            for (ServerPlayer p : players(server, round)) {
                for (int n = Rules.brokenByBehaviour(a, p, now); n > 0; n--) broke(p, round.parts.get(p.getUUID()));
            }
        }
    }

    /** Server stopped: everything is forgotten, and the stats are written and closed. */
    public static void reset() {
        round = null;
        number = 0;
        now = 0;
        SCHEDULER.tasks.clear();
        STREAKS.clear();
        SHIELDS.clear();
        BlurtStats.close();
    }

    public static void onJoin(ServerPlayer p) {
        if (round == null) return;
        join(p);
        sendSecrets(Penalties.server(p));
    }

    public static void onHeard(Packets.Heard h, ServerPlayer p) {
        Part part = part(p, h.round());
        if (part == null) return;
        part.language = h.language();
        heard(p, part, h, false);
    }

    public static void onChat(ServerPlayer p, String text) {
        if (round == null || !BlurtConfig.get().chatCounts) return;
        Part part = round.parts.get(p.getUUID());
        if (part != null) heard(p, part, new Packets.Heard(number, part.language, text, List.of(), Float.NaN), true);
    }

    public static void onActivity(Packets.Activity a, ServerPlayer p) {
        Part part = part(p, a.round());
        if (part == null) return;
        if (a.micOpen()) {
            part.micClosedSince = -1;
        } else if (part.micClosedSince < 0) {
            part.micClosedSince = now;
        } else if (now - part.micClosedSince > BlurtConfig.get().voiceGraceSeconds * 20L) {
            // Once per grace period: the clock starts again from this strike.
            part.micClosedSince = now;
            strike(p, part, Component.translatable("blurt.chat.mic_closed"));
        }
        if (round.rule != null && Rules.brokenByActivity(round.rule, p, a.speakingMs(), a.peakOver(), now) > 0) {
            broke(p, part);
        }
    }

    public static void onBlockBroken(ServerPlayer p) {
        Penalties.onBlockBroken(p);
        if (round != null && round.rule != null && round.rule.rule.id().equals("no_break")
            && round.rule.present.contains(p.getUUID())) {
            broke(p, round.parts.get(p.getUUID()));
        }
    }

    /**
     * A line the player said, or typed in chat. A typed line knows only the language of the
     * player's last heard line, null before one. Named holds the ids that the client found in the
     * game's own language, "b:" blocks and "e:" entities.
     */
    private static void heard(ServerPlayer p, Part part, Packets.Heard h, boolean typed) {
        String language = h.language(), text = h.text();
        List<String> named = h.named();
        String lang = language == null ? "en" : language;
        Locale locale = Locale.forLanguageTag(lang);
        switch (round.mode) {
            case "taboo" -> {
                for (WordPools.Word w : WordPools.get(round.pool)) {
                    if (says(w, language, text, typed)) {
                        blurt(p, part, w.name());
                        return;
                    }
                }
            }
            case "secrets" -> {
                if (part.secret != null && says(part.secret, language, text, typed)) blurt(p, part, part.secret.name());
            }
            case "quiet" -> {
                if (Rules.realSpeech(Match.fold(text, locale))) {
                    blurt(p, part, Component.translatable("blurt.chat.speech"));
                }
            }
            case "overused" -> {
                BlurtConfig c = BlurtConfig.get();
                for (String w : Match.fold(text, locale).split(" ")) {
                    if (w.codePoints().filter(Character::isLetter).count() < 3 || Stopwords.is(lang, w)) continue;
                    int n = part.said.merge(w, 1, Integer::sum);
                    if (n >= c.overusedLimit && n <= c.overusedMax) blurt(p, part, Component.literal(w));
                }
            }
            case "vanish" -> {
                Set<String> kinds = new HashSet<>(ids(named, "b:"));
                for (WordPools.Word w : WordPools.get(round.pool)) {
                    if (says(w, language, text, typed)) kinds.addAll(w.blocks());
                }
                if (BlurtConfig.get().vanishAnyBlock) {
                    Names.said(Names.englishBlocks(), text, locale).forEach(hit -> kinds.addAll(hit.ids()));
                }
                if (!kinds.isEmpty()) vanish(p, kinds);
            }
            case "summon" -> {
                Set<String> kinds = new LinkedHashSet<>();
                Names.said(Names.englishEntities(), text, locale).forEach(hit -> kinds.addAll(hit.ids()));
                kinds.addAll(ids(named, "e:"));
                kinds.removeAll(BlurtConfig.get().summonBlacklist);
                kinds.stream().limit(BlurtConfig.get().summonMaxPerSentence)
                    .forEach(id -> Penalties.run(p, "summon " + id + " ~1 ~ ~1"));
            }
            case "rules" -> {
                Rules.Active a = round.rule;
                if (!typed) {
                    if (Rules.brokenBySpeech(a, p, lang, text, h.over(), now)) broke(p, part);
                } else if (a.word != null && a.word.typed(language, text)) {
                    // Typing the word counts as saying it.
                    if (a.rule.id().equals("must_say")) a.lastSaid.put(p.getUUID(), now);
                    else if (a.rule.id().startsWith("say_not")) broke(p, part);
                }
            }
            default -> { }
        }
    }

    private static List<String> ids(List<String> named, String prefix) {
        return named.stream().filter(n -> n.startsWith(prefix)).map(n -> n.substring(prefix.length())).toList();
    }

    /**
     * Blocks of these kinds vanish around the speaker, nearest first: in the speaker's chunk, the
     * level's whole height, or within vanishRadius, each area with its own cap.
     */
    private static void vanish(ServerPlayer p, Set<String> kinds) {
        BlurtConfig c = BlurtConfig.get();
        ServerLevel level = p.level();
        BlockPos at = p.blockPosition();
        boolean chunk = c.vanishArea.equals("chunk");
        int r = c.vanishRadius;
        int x0 = chunk ? at.getX() & ~15 : at.getX() - r, z0 = chunk ? at.getZ() & ~15 : at.getZ() - r;
        int y0 = chunk ? level.getMinY() : at.getY() - r, y1 = chunk ? level.getMaxY() : at.getY() + r;
        int side = chunk ? 16 : 2 * r + 1;
        List<BlockPos> found = new ArrayList<>();
        for (int x = x0; x < x0 + side; x++) {
            for (int z = z0; z < z0 + side; z++) {
                for (int y = y0; y <= y1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if ((chunk || pos.distSqr(at) <= r * r)
                        && kinds.contains(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString())) {
                        found.add(pos);
                    }
                }
            }
        }
        found.sort(Comparator.comparingDouble(pos -> pos.distSqr(at)));
        List<BlockPos> gone = found.subList(0, Math.min(found.size(), chunk ? c.vanishChunkMaxBlocks : c.vanishMaxBlocks));
        gone.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL));
        if (!gone.isEmpty()) broadcast(Penalties.server(p), "blurt.chat.vanished", p.getDisplayName(), gone.size());
    }

    private static boolean says(WordPools.Word w, String language, String text, boolean typed) {
        return typed ? w.typed(language, text) : w.said(language, text);
    }

    // --- the round's players ---

    private static void join(ServerPlayer p) {
        Part part = round.parts.computeIfAbsent(p.getUUID(), id -> new Part());
        if (round.mode.equals("secrets") && part.secret == null) part.secret = secretWord();
        Rules.Active a = round.rule;
        Map<String, List<String>> hints = new LinkedHashMap<>();
        for (VoiceLanguage l : VoiceLanguage.ALL) {
            hints.put(l.code(), a == null ? WordPools.hint(round.pool, l.code())
                : a.word == null ? List.of() : a.word.hintForms(l.code()));
        }
        if (a == null) {
            Platform.I.sendToPlayer(p, new Packets.RoundStart(number, round.mode, round.pool, secondsTo(round.endTick),
                hints, "", "", 0, 0));
            return;
        }
        a.present.add(p.getUUID());
        Platform.I.sendToPlayer(p, new Packets.RoundStart(number, round.mode, a.rule.pool() == null ? "" : a.rule.pool(),
            secondsTo(round.endTick), hints, a.rule.id(), a.word == null ? "" : a.word.id(), secondsTo(a.endTick),
            ruleArg(a)));
    }

    /** Whole seconds, rounded up, until that tick. */
    private static int secondsTo(long tick) {
        return (int) Math.max(0, (tick - now + 19) / 20);
    }

    /** A word of the pool that no other player holds, while the pool has enough. */
    private static WordPools.Word secretWord() {
        List<WordPools.Word> words = WordPools.get(round.pool);
        List<WordPools.Word> free = new ArrayList<>(words);
        round.parts.values().forEach(o -> free.remove(o.secret));
        List<WordPools.Word> from = free.isEmpty() ? words : free;
        return from.get(RANDOM.nextInt(from.size()));
    }

    /** Each player learns the other players' secret words, never their own. */
    private static void sendSecrets(MinecraftServer server) {
        if (!round.mode.equals("secrets")) return;
        List<ServerPlayer> players = players(server, round);
        for (ServerPlayer p : players) {
            List<String> names = new ArrayList<>(), words = new ArrayList<>();
            for (ServerPlayer o : players) {
                if (o == p) continue;
                names.add(o.getName().getString());
                words.add(round.parts.get(o.getUUID()).secret.id());
            }
            Platform.I.sendToPlayer(p, new Packets.Secrets(number, names, words));
        }
    }

    /** The player's part in the running round, when the packet is of that round. */
    private static Part part(ServerPlayer p, int packetRound) {
        return round == null || packetRound != number ? null : round.parts.get(p.getUUID());
    }

    private static List<ServerPlayer> players(MinecraftServer server, Round r) {
        return server.getPlayerList().getPlayers().stream().filter(p -> r.parts.containsKey(p.getUUID())).toList();
    }

    // --- blurts, strikes and rewards ---

    private static void blurt(ServerPlayer p, Part part, Component what) {
        BlurtConfig c = BlurtConfig.get();
        if (part.strikes > 0 && now - part.lastStrike < c.cooldownSeconds * 20L) return;
        // The rules game counts the free warnings afresh for each rule.
        int warned = round.rule != null ? round.rule.warnings.merge(p.getUUID(), 1, Integer::sum) : ++part.warnings;
        if (warned <= c.freeWarnings) {
            broadcast(Penalties.server(p), "blurt.chat.warning", p.getDisplayName(), what, warned, c.freeWarnings);
            return;
        }
        strike(p, part, what);
    }

    private static void strike(ServerPlayer p, Part part, Component what) {
        MinecraftServer server = Penalties.server(p);
        part.strikes++;
        part.lastStrike = now;
        BlurtStats.blurted(p, 1);
        STREAKS.put(p.getUUID(), 0);
        broadcast(server, "blurt.chat.blurted", p.getDisplayName(), what);
        if (RANDOM.nextDouble() < BlurtConfig.get().luckyChance) {
            Rewards.Reward r = Rewards.pick(0);
            reward(p, r);
            broadcast(server, "blurt.chat.lucky", p.getDisplayName(), r.id());
            return;
        }
        List<ServerPlayer> payers = BlurtConfig.get().everyonePays ? players(server, round) : List.of(p);
        for (ServerPlayer payer : payers) penalise(payer, part.strikes);
    }

    /** The penalties for this many strikes, unless a shield takes them. */
    private static void penalise(ServerPlayer p, int strikes) {
        MinecraftServer server = Penalties.server(p);
        if (SHIELDS.remove(p.getUUID())) {
            broadcast(server, "blurt.chat.shield", p.getDisplayName());
            return;
        }
        for (Penalties.Penalty x : Penalties.pickAll(p, strikes)) {
            try {
                x.apply().accept(p, SCHEDULER);
            } catch (RuntimeException e) {
                Blurt.LOGGER.warn("Penalty {} failed: {}", x.id(), e.toString());
            }
            broadcast(server, "blurt.chat.penalty", p.getDisplayName(), x.id());
        }
        // A penalty's push is not the player moving under stay_still.
        if (round != null && round.rule != null) Rules.forgetPosition(round.rule, p);
    }

    /** A kept round or rule: the streak grows, and a reward fit for it. */
    private static void obeyed(ServerPlayer p) {
        int streak = STREAKS.merge(p.getUUID(), 1, Integer::sum);
        BlurtStats.obeyed(p, streak);
        Rewards.Reward r = Rewards.pick(streak);
        reward(p, r);
        broadcast(Penalties.server(p), "blurt.chat.reward", p.getDisplayName(), r.id(), streak);
    }

    private static void reward(ServerPlayer p, Rewards.Reward r) {
        Rewards.give(p, r);
        BlurtStats.rewarded(p);
        if (r.id().equals(Rewards.SHIELD)) SHIELDS.add(p.getUUID());
    }

    private static void broadcast(MinecraftServer server, String key, Object... args) {
        server.getPlayerList().broadcastSystemMessage(Component.translatable(key, args), false);
    }
}
