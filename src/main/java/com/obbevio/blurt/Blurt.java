/*
 * Wires the mod together at startup. It loads the built-in word pools, then the server settings,
 * then the custom words from those settings into the pools. It declares the packet types sent to
 * clients and routes packets from clients to Rounds handlers. It forwards join, chat, block-break,
 * end-of-tick and server-stop events to Rounds and builds the /blurt command tree. Commands that
 * start, stop or change things first pass allowed(), which lets the console and operators through.
 */
package com.obbevio.blurt;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.obbevio.blurt.platform.Platform;
import com.obbevio.blurt_core.BlurtCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point: loads settings and word pools, registers packets,
 * events and the /blurt commands.
 */
public final class Blurt {
    /**
     * Serves as the logger name and as the namespace for every id() this class builds.
     */
    public static final String MOD_ID = "blurt";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private Blurt() {}

    public static void records() {}

    public static void init() {
        Platform p = Platform.I;
        // The order matters: loadCustom needs the pools loaded first, and it needs BlurtConfig
        // loaded so it reads this server's customWords and not the defaults.
        WordPools.load();
        BlurtConfig.load(p.configDir());
        WordPools.loadCustom(BlurtConfig.get().customWords);

        // --- Network ---
        p.clientboundPacket(Packets.RoundStart.TYPE);
        p.clientboundPacket(Packets.RoundEnd.TYPE);
        p.clientboundPacket(Packets.ScreenEffect.TYPE);
        p.clientboundPacket(Packets.Secrets.TYPE);

        // Only these two packet types come from clients, and each goes straight to a Rounds
        // handler; the four clientbound types above are only declared here.
        p.serverboundPacket(Packets.Heard.TYPE, Rounds::onHeard);
        p.serverboundPacket(Packets.Activity.TYPE, Rounds::onActivity);

        // --- Wiring (events call the Rounds engine) ---
        p.onJoin(Rounds::onJoin);
        p.onChat(Rounds::onChat);
        // The event hands over a general player, and only ServerPlayer instances reach
        // Rounds.onBlockBroken; the level, position, state and block entity are ignored.
        p.onBlockBroken((level, player, pos, state, be) -> {
            if (player instanceof ServerPlayer sp) {
                Rounds.onBlockBroken(sp);
            }
        });
        p.onServerTickEnd(Rounds::tick);
        p.onServerStopped(server -> Rounds.reset());

        // --- Commands ---
        p.commands((dispatcher, ctx, env) -> {
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("blurt");

            // Each argument is optional and falls back to a default: mode taboo, pool everyday,
            // and roundSeconds from the config. For example, "/blurt start P 60" calls start(c,
            // "taboo", "P", 60). The seconds range of 10 to 3600 is the same range
            // BlurtConfig.load clamps roundSeconds to. Suggestions hide the blocks pool, but
            // typing it is still accepted.
            root.then(Commands.literal("start")
                .executes(c -> start(c, "taboo", "everyday", BlurtConfig.get().roundSeconds))
                .then(Commands.argument("pool", StringArgumentType.word())
                    .suggests((c, b) -> SharedSuggestionProvider.suggest(
                        WordPools.names().stream().filter(n -> !n.equals("blocks")), b))
                    .executes(c -> start(c, "taboo",
                        StringArgumentType.getString(c, "pool"), BlurtConfig.get().roundSeconds))
                    .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                        .executes(c -> start(c, "taboo",
                            StringArgumentType.getString(c, "pool"),
                            IntegerArgumentType.getInteger(c, "seconds"))))));

            // Vanish and summon rounds always use the blocks pool, so only the length can be
            // given.
            root.then(Commands.literal("vanish")
                .executes(c -> start(c, "vanish", "blocks", BlurtConfig.get().roundSeconds))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                    .executes(c -> start(c, "vanish", "blocks",
                        IntegerArgumentType.getInteger(c, "seconds")))));

            root.then(Commands.literal("summon")
                .executes(c -> start(c, "summon", "blocks", BlurtConfig.get().roundSeconds))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                    .executes(c -> start(c, "summon", "blocks",
                        IntegerArgumentType.getInteger(c, "seconds")))));

            // The greedy string takes the rest of the line, so words may contain spaces, and only
            // commas separate them. Each piece is trimmed, empty pieces are dropped, long ones are
            // cut to MAX_CUSTOM characters, and at most 100 are kept. For example, " cat, ,big
            // dog" becomes [cat, big dog].
            root.then(Commands.literal("custom")
                .then(Commands.argument("words", StringArgumentType.greedyString())
                    .executes(c -> {
                        if (!allowed(c)) return 0;
                        List<String> words = Arrays.stream(
                                StringArgumentType.getString(c, "words").split(","))
                            .map(String::trim).filter(s -> !s.isEmpty())
                            .map(w -> w.length() > WordPools.MAX_CUSTOM ? w.substring(0, WordPools.MAX_CUSTOM) : w)
                            .limit(100).toList();
                        // Stream.toList returns an unmodifiable list, so a mutable copy goes into
                        // the config. The config is saved to disk before the pool is rebuilt.
                        BlurtConfig.get().customWords = new ArrayList<>(words);
                        BlurtConfig.save(Platform.I.configDir());
                        WordPools.loadCustom(words);
                        // Passing true also relays the confirmation to other operators.
                        c.getSource().sendSuccess(() -> Component.translatable("blurt.chat.custom_set",
                            words.size(), String.join(", ", words)), true);
                        return 1;
                    })));

            root.then(Commands.literal("quiet")
                .executes(c -> start(c, "quiet", "everyday", BlurtConfig.get().roundSeconds))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                    .executes(c -> start(c, "quiet", "everyday",
                        IntegerArgumentType.getInteger(c, "seconds")))));

            root.then(Commands.literal("overused")
                .executes(c -> start(c, "overused", "everyday", BlurtConfig.get().roundSeconds))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                    .executes(c -> start(c, "overused", "everyday",
                        IntegerArgumentType.getInteger(c, "seconds")))));

            // Same shape and defaults as start, but in secrets mode.
            root.then(Commands.literal("secrets")
                .executes(c -> start(c, "secrets", "everyday", BlurtConfig.get().roundSeconds))
                .then(Commands.argument("pool", StringArgumentType.word())
                    .suggests((c, b) -> SharedSuggestionProvider.suggest(
                        WordPools.names().stream().filter(n -> !n.equals("blocks")), b))
                    .executes(c -> start(c, "secrets",
                        StringArgumentType.getString(c, "pool"), BlurtConfig.get().roundSeconds))
                    .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                        .executes(c -> start(c, "secrets",
                            StringArgumentType.getString(c, "pool"),
                            IntegerArgumentType.getInteger(c, "seconds"))))));

            // With no argument it uses the caller's player. From the console that is null, and
            // stats() then returns 0 without a message. Viewing stats needs no permission.
            root.then(Commands.literal("stats")
                .executes(c -> stats(c, c.getSource().getPlayer()))
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(c -> stats(c, EntityArgument.getPlayer(c, "player")))));

            // Lists at most 10 players with blurts per round shown to one decimal place.
            // Locale.ROOT keeps '.' as the decimal separator, so 7 blurts over 2 rounds prints
            // 3.5. Math.max(1, rounds) keeps the division away from zero. The command's result is
            // the number of lines listed, or 0 when nobody has played a round.
            root.then(Commands.literal("top").executes(c -> {
                List<BlurtStats.Entry> top =
                    BlurtStats.top(c.getSource().getServer(), 10);
                if (top.isEmpty()) {
                    c.getSource().sendSuccess(() -> Component.translatable("blurt.chat.top_empty"), false);
                    return 0;
                }
                c.getSource().sendSuccess(() -> Component.translatable("blurt.chat.top_title"), false);
                for (int i = 0; i < top.size(); i++) {
                    BlurtStats.Entry e = top.get(i);
                    // A fresh local copy of the loop index lets the message lambda capture it.
                    int rank = i + 1;
                    c.getSource().sendSuccess(() -> Component.translatable("blurt.chat.top_line",
                        rank, e.name,
                        String.format(Locale.ROOT, "%.1f", (double) e.blurts / Math.max(1, e.rounds)),
                        e.rounds, e.rewards), false);
                }
                return top.size();
            }));

            // Defaults are 600 seconds in total and 120 per rule, and the two can be set together
            // only in that order.
            root.then(Commands.literal("rules")
                .executes(c -> rules(c, 600, 120))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(30, 7200))
                    .executes(c -> rules(c, IntegerArgumentType.getInteger(c, "seconds"), 120))
                    .then(Commands.argument("ruleSeconds", IntegerArgumentType.integer(20, 1800))
                        .executes(c -> rules(c,
                            IntegerArgumentType.getInteger(c, "seconds"),
                            IntegerArgumentType.getInteger(c, "ruleSeconds"))))));

            root.then(Commands.literal("stop").executes(c -> {
                if (!allowed(c)) return 0;
                Rounds.stop(c.getSource().getServer(), false);
                return 1;
            }));

            // Open to every player. The reply is a fixed English string that is not translated.
            root.then(Commands.literal("pools").executes(c -> {
                c.getSource().sendSuccess(() -> Component.literal(
                    "Blurt pools: " + WordPools.names()), false);
                return 1;
            }));

            // Repeats the startup loading order from init, so settings edited on disk take effect
            // without a restart.
            root.then(Commands.literal("reload").executes(c -> {
                if (!allowed(c)) return 0;
                WordPools.load();
                BlurtConfig.load(Platform.I.configDir());
                WordPools.loadCustom(BlurtConfig.get().customWords);
                c.getSource().sendSuccess(
                    () -> Component.literal("Blurt: settings and word pools reloaded"), true);
                return 1;
            }));

            // The root literal is registered once, after every branch has been attached to it.
            dispatcher.register(root);
        });

        LOGGER.info("{} loaded", MOD_ID);
    }

    /**
     * Shared by the start-style commands. It returns 1 on success and 0 otherwise. Any false
     * result from Rounds.start is reported with the no_pool message naming the requested pool.
     */
    private static int start(CommandContext<CommandSourceStack> c, String mode,
                             String pool, int seconds) {
        if (!allowed(c)) return 0;
        if (!Rounds.start(c.getSource().getServer(), mode, pool, seconds)) {
            c.getSource().sendFailure(Component.translatable("blurt.chat.no_pool", pool));
            return 0;
        }
        return 1;
    }

    /**
     * A player with no entry in this world gets the stats_none message and a result of 0.
     */
    private static int stats(CommandContext<CommandSourceStack> c, ServerPlayer who) {
        if (who == null) return 0;
        BlurtStats.Entry e = BlurtStats.get(c.getSource().getServer(), who.getUUID());
        if (e == null) {
            c.getSource().sendSuccess(() -> Component.translatable("blurt.chat.stats_none",
                who.getDisplayName()), false);
            return 0;
        }
        c.getSource().sendSuccess(() -> Component.translatable("blurt.chat.stats",
            who.getDisplayName(), e.rounds, e.blurts, e.cleanRounds, e.obeyed,
            e.bestStreak, e.rewards), false);
        return 1;
    }

    /**
     * The permission check happens here, so the rules branch needs no check of its own. It returns
     * 1 only when Rounds.startRules reports success.
     */
    private static int rules(CommandContext<CommandSourceStack> c, int seconds, int ruleSeconds) {
        if (!allowed(c)) return 0;
        return Rounds.startRules(c.getSource().getServer(), seconds, ruleSeconds) ? 1 : 0;
    }

    /**
     * getPlayer() is null when the source is not a player, such as the console or a command block,
     * and those sources are always allowed. A player must be an operator according to
     * BlurtCore.isOp, or else gets the not_allowed message.
     */
    private static boolean allowed(CommandContext<CommandSourceStack> c) {
        var player = c.getSource().getPlayer();
        if (player == null || BlurtCore.isOp(player)) return true;
        c.getSource().sendFailure(Component.translatable("blurt.chat.not_allowed"));
        return false;
    }

    /**
     * Builds an identifier in the mod's own namespace: id("x") gives blurt:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
