/*
 * Holds a fixed list of rewards in three tiers. pick clamps a streak to a tier and returns a
 * uniformly random reward from it, and give runs the reward's action, logs any failure, then
 * always plays a level-up sound and particles. Most rewards are commands executed as the player
 * through Penalties.run, and the shield reward's action does nothing by itself.
 */
package com.obbevio.blurt;

import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reward pool, in three tiers; a longer streak picks from a higher tier.
 */
public final class Rewards {
    private Rewards() {}

    public record Reward(String id, int tier, Consumer<ServerPlayer> give) {}

    private static final Random RANDOM = new Random();

    /** Id of the shield reward. */
    public static final String SHIELD = "shield";

    /**
     * This is an immutable list with five rewards in tiers 1 and 2 and six in tier 3, so no tier
     * is ever empty.
     */
    public static final List<Reward> ALL = List.of(
        cmd("bread", 1, "give @s minecraft:bread 8"),
        cmd("speed", 1, "effect give @s minecraft:speed 30 1"),
        cmd("haste", 1, "effect give @s minecraft:haste 45 1"),
        cmd("xp_small", 1, "xp add @s 3 levels"),
        cmd("torches", 1, "give @s minecraft:torch 16"),

        cmd("iron", 2, "give @s minecraft:iron_ingot 6"),
        cmd("gold", 2, "give @s minecraft:gold_ingot 6"),
        cmd("steak", 2, "give @s minecraft:cooked_beef 8"),
        cmd("regen", 2, "effect give @s minecraft:regeneration 15 1"),
        cmd("arrows", 2, "give @s minecraft:arrow 24"),

        cmd("diamond", 3, "give @s minecraft:diamond 2"),
        cmd("golden_apple", 3, "give @s minecraft:golden_apple 1"),
        cmd("emerald", 3, "give @s minecraft:emerald 8"),
        cmd("xp_big", 3, "xp add @s 8 levels"),
        new Reward(SHIELD, 3, p -> {})
    );

    /**
     * The command runs as the player through Penalties.run.
     */
    private static Reward cmd(String id, int tier, String command) {
        return new Reward(id, tier, p -> Penalties.run(p, command));
    }

    /** Picks a reward for a surviving streak of this length (clamped to tiers 1 to 3). */
    public static Reward pick(int streak) {
        // For example, a streak of 0 gives tier 1, 2 gives tier 2, and 5 gives tier 3.
        int tier = Math.min(3, Math.max(1, streak));
        List<Reward> options = ALL.stream().filter(r -> r.tier == tier).toList();
        // Every tier has entries, so the bound passed to nextInt is always positive.
        return options.get(RANDOM.nextInt(options.size()));
    }

    public static void give(ServerPlayer p, Reward r) {
        try {
            r.give.accept(p);
        } catch (RuntimeException e) {
            Blurt.LOGGER.warn("Reward {} failed: {}", r.id, e.toString());
        }
        // Always a little celebration, even if the reward failed
        Penalties.run(p, "playsound minecraft:entity.player.levelup player @s ~ ~ ~ 0.8 1.3");
        Penalties.run(p, "particle minecraft:happy_villager ~ ~1 ~ 0.5 0.6 0.5 0 20");
    }
}
