/*
 * Holds a fixed pool of penalties, built once when the class loads, each with a tier, a
 * multiplayer flag, a predicate deciding whether it can apply now, and an action given the player
 * and a Rounds.Scheduler for delayed steps. pickAll turns a count into a list of tiers and calls
 * pick once per tier, passing its growing result so nothing repeats. pick filters ALL by tier,
 * player count, the config's disabled list and the predicate, and steps down a tier when nothing
 * qualifies. Most actions go through run, which executes a vanilla command as the player.
 * SPLINTERS is shared state that the splinters action writes and onBlockBroken reads and expires.
 */
package com.obbevio.blurt;

import com.obbevio.blurt.platform.Platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Penalty pool. Most penalties run a vanilla command with the player as the executor.
 *
 * <p>Three tiers; higher counts pick from heavier tiers, falling back to lighter ones when nothing
 * in a tier can be applied.
 */
public final class Penalties {
    private Penalties() {}

    /** {@code multiplayerOnly}: never applied on a server where you're alone. */
    public record Penalty(String id, int tier, boolean multiplayerOnly,
                          Predicate<ServerPlayer> canApply,
                          BiConsumer<ServerPlayer, Rounds.Scheduler> apply) {}

    /**
     * Shared by picking and by every random choice inside the actions; it is unseeded, so results
     * differ between runs.
     */
    private static final Random RANDOM = new Random();
    /**
     * Filled once by the static block below, in registration order; pick draws uniformly among its
     * matches, so that order does not bias the choice.
     */
    public static final List<Penalty> ALL = new ArrayList<>();

    static {
        // ---- tier 1 ----
        add("blindness", 1, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:blindness 5 0 true"));
        // Effect commands take seconds, an amplifier (0 is level I) and a trailing true that hides
        // particles, so this gives levitation II for 2 seconds.
        add("levitation", 1, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:levitation 2 1 true"));
        // Only the first 9 slots are permuted, which in the vanilla inventory layout are the
        // hotbar.
        add("hotbar_shuffle", 1, false, p -> true, (p, s) ->
            shuffle(p, 9));
        // roomAbove(p, 4) clears feet+2 to feet+5, which covers the ~4 spawn height, so the
        // chickens do not appear inside blocks.
        add("chicken_rain", 1, false, p -> roomAbove(p, 4), (p, s) -> {
            for (int i = 0; i < 5; i++) {
                // Each chicken gets x and z offsets in [-1, 1); for example, nextDouble 0.25 gives
                // -0.5. Locale.ROOT keeps the decimal point a dot, so the command still parses in
                // comma locales.
                run(p, String.format(Locale.ROOT, "summon minecraft:chicken ~%.1f ~4 ~%.1f",
                    RANDOM.nextDouble() * 2 - 1, RANDOM.nextDouble() * 2 - 1));
            }
        });
        // The effect name and the 80 travel in the packet and are interpreted client side; only
        // the pop sound is a server command.
        add("flashbang", 1, false, p -> true, (p, s) -> {
            // A pure client effect
            Platform.I.sendToPlayer(p, new Packets.ScreenEffect("flash", 80));
            // Plus a loud pop
            run(p, "playsound minecraft:entity.firework_rocket.blast player @s ~ ~ ~ 1 0.6");
        });
        // The message mixes one of four thing keys (0 to 3), a number from 200 to 799, and one of
        // the four direction keys.
        add("fake_tip", 1, false, p -> true, (p, s) -> {
            String[] dirs = {"north", "south", "east", "west"};
            p.sendSystemMessage(Component.translatable("blurt.chat.fake_tip",
                Component.translatable("blurt.tip.thing." + RANDOM.nextInt(4)),
                200 + RANDOM.nextInt(600),
                Component.translatable("blurt.tip.dir." + dirs[RANDOM.nextInt(4)])));
        });
        add("fake_crash", 1, false, p -> true, (p, s) ->
            Platform.I.sendToPlayer(p, new Packets.ScreenEffect("crash", 80)));
        // The predicate makes sure the hand holds something; drop(false) throws a single item
        // rather than the whole stack.
        add("drop_item", 1, false, p -> !p.getMainHandItem().isEmpty(), (p, s) ->
            p.drop(false));
        // Three babies (negative Age) at x offsets -1, 0 and 1, one block along positive z.
        add("chicken_escort", 1, false, p -> true, (p, s) -> {
            for (int i = 0; i < 3; i++) {
                run(p, "summon minecraft:chicken ~" + (i - 1) + " ~ ~1 {Age:-24000}");
            }
        });
        // Ten particle bursts are scheduled at delays 0, 20 and so on up to 180. The force mode
        // keeps them visible from afar, and the sound goes to every player near the spot.
        add("shame", 1, false, p -> true, (p, s) -> {
            for (int i = 0; i < 10; i++) {
                s.later(i * 20, () -> run(p, "particle minecraft:angry_villager ~ ~2.3 ~ 0.3 0.15 0.3 0 3 force"));
            }
            run(p, "playsound minecraft:entity.villager.no player @a ~ ~ ~ 1 1");
        });
        add("nausea", 1, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:nausea 12 0 true"));
        add("darkness", 1, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:darkness 10 0 true"));
        add("slow", 1, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:slowness 12 1 true"));
        // The random angle times 1.4 gives a horizontal push of magnitude 1.4 in any direction,
        // plus 0.55 upward.
        add("sneeze", 1, false, p -> true, (p, s) -> {
            // A shove in a random direction.
            double a = RANDOM.nextDouble() * Math.PI * 2;
            p.setDeltaMovement(Math.cos(a) * 1.4, 0.55, Math.sin(a) * 1.4);
            p.needsSync = true; // send the new velocity to the client
            run(p, "playsound minecraft:entity.panda.sneeze player @a ~ ~ ~ 1 1");
        });

        // ---- tier 2 ----
        add("lightning", 2, false, p -> true, (p, s) ->
            run(p, "summon minecraft:lightning_bolt ~ ~ ~"));
        // See pitSafe and digPit: the check covers exactly the 3x3x3 volume the dig clears, plus a
        // margin.
        add("pit", 2, false, Penalties::pitSafe, (p, s) -> digPit(p));
        // On peaceful, hostile mobs cannot stay, so mob-summoning penalties are excluded there.
        add("mob", 2, false, p -> p.level().getDifficulty() != Difficulty.PEACEFUL, (p, s) ->
            run(p, "summon minecraft:" + (RANDOM.nextBoolean() ? "zombie" : "spider") + " ~2 ~ ~2"));
        // The spreadplayers arguments are the centre at the player, a spread distance of 5, a
        // maximum range of 30 and no team grouping; the predicate allows the overworld only.
        add("teleport", 2, false, p -> p.level().dimension() == Level.OVERWORLD, (p, s) ->
            run(p, "spreadplayers ~ ~ 5 30 false @s"));
        add("hunger", 2, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:hunger 15 2 true"));
        // Skipped while already glowing, because giving it again would change nothing visible.
        add("glowing", 2, false, p -> !p.hasEffect(MobEffects.GLOWING), (p, s) ->
            run(p, "effect give @s minecraft:glowing 30 0 true"));
        add("poison", 2, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:poison 8 1 true"));
        // Skipped in water, where the fire would go out at once.
        add("fire", 2, false, p -> !p.isInWater(), (p, s) ->
            // Real vanilla burn: extinguishes when you dive in
            p.igniteForSeconds(6f));
        add("mob_pack", 2, false, p -> p.level().getDifficulty() != Difficulty.PEACEFUL, (p, s) -> {
            run(p, "summon minecraft:zombie ~2 ~ ~");
            run(p, "summon minecraft:skeleton ~-2 ~ ~");
            run(p, "summon minecraft:spider ~ ~ ~2");
        });
        add("silverfish", 2, false, p -> p.level().getDifficulty() != Difficulty.PEACEFUL, (p, s) -> {
            for (int i = 0; i < 6; i++) run(p, "summon minecraft:silverfish ~ ~ ~");
        });
        // 36 slots cover the hotbar and the main inventory; armor and offhand slots are not
        // touched.
        add("inventory_shuffle", 2, false, p -> true, (p, s) ->
            shuffle(p, 36));
        // The value stored is a wall-clock deadline in milliseconds, and a repeat application
        // simply overwrites it with a fresh 30 seconds.
        add("splinters", 2, false, p -> true, (p, s) -> {
            // For the next 30 seconds, breaking a block with an empty hand hurts.
            Penalties.SPLINTERS.put(p.getUUID(), System.currentTimeMillis() + 30_000L);
            run(p, "playsound minecraft:block.wood.break player @s ~ ~ ~ 1 0.5");
        });
        add("chicken_jockeys", 2, false, p -> p.level().getDifficulty() != Difficulty.PEACEFUL, (p, s) -> {
            // Baby zombies riding chickens.
            for (int i = 0; i < 2; i++) {
                // Two pairs, spawned on opposite sides of the player (x +2 and x -2).
                String at = i == 0 ? "~2 ~ ~" : "~-2 ~ ~";
                run(p, "summon minecraft:chicken " + at);
                run(p, "summon minecraft:zombie " + at + " {IsBaby:1b}");
                // The ride pairs the nearest zombie with the nearest chicken within 1.5 blocks of
                // that spawn point, so each pair must be summoned at the same spot first.
                run(p, "execute positioned " + at + " run ride @e[type=minecraft:zombie,distance=..1.5,limit=1,sort=nearest] mount @e[type=minecraft:chicken,distance=..1.5,limit=1,sort=nearest]");
            }
        });
        // Offsets fall in [-1.5, 1.5) on x and z, one block above the feet.
        add("pufferfish", 2, false, p -> true, (p, s) -> {
            for (int i = 0; i < 4; i++) {
                run(p, String.format(Locale.ROOT, "summon minecraft:pufferfish ~%.1f ~1 ~%.1f",
                    RANDOM.nextDouble() * 3 - 1.5, RANDOM.nextDouble() * 3 - 1.5));
            }
        });
        // hasFood looks only at slots 0 to 35, the same range throwFood empties.
        add("food_thief", 2, false, Penalties::hasFood, (p, s) ->
            throwFood(p));

        // ---- tier 3 ----
        add("explosion", 3, false, p -> true, (p, s) -> {
            // The primed hiss plays at once; Compat.explode runs 30 scheduler units later, giving
            // a warning before it goes off.
            run(p, "playsound minecraft:entity.creeper.primed player @a ~ ~ ~ 1 1");
            s.later(30, () -> Compat.explode(p));
        });
        // Capturing level and at up front lets the cleanup act on the original spot, wherever the
        // player has moved by then.
        add("anvil", 3, false, p -> roomAbove(p, 7), (p, s) -> {
            BlockPos at = p.blockPosition();
            ServerLevel level = p.level();
            // This snapshot of anvils already in the box lets removeAnvils spare them.
            List<BlockPos> before = anvils(level, at, 1);
            // at.above(7) is feet+7, inside the feet+2 to feet+8 column that roomAbove(p, 7)
            // confirmed is air.
            dropAnvil(level, at.above(7));
            // Cleanup: remove the landed anvil, in the level it fell in
            s.later(80, () -> removeAnvils(level, at, 1, before));
        });
        // Cleanup radius 3 here, because the extra anvils scatter sideways.
        add("anvil_rain", 3, false, p -> roomAbove(p, 9), (p, s) -> {
            BlockPos at = p.blockPosition();
            ServerLevel level = p.level();
            List<BlockPos> before = anvils(level, at, 3);
            dropAnvil(level, at.above(9)); // one straight above the player
            for (int i = 0; i < 6; i++) {
                // The x and z offsets run from -2 to 2 and the height from 9 to 12, which keeps
                // every anvil inside the radius-3, dy -4 to 12 cleanup box.
                BlockPos pos = at.offset(RANDOM.nextInt(5) - 2, 9 + RANDOM.nextInt(4), RANDOM.nextInt(5) - 2);
                // These cells are off the column roomAbove checked, so air is tested here and
                // again by dropAnvil when the drop fires at delays 0, 6 and so on up to 30.
                if (level.getBlockState(pos).isAir()) s.later(i * 6, () -> dropAnvil(level, pos));
            }
            // Cleanup comes at 140, well after the last scheduled drop at 30.
            s.later(140, () -> removeAnvils(level, at, 3, before));
        });
        // A 1-second levitation at amplifier 35 shoots the player straight up, which is why 12
        // clear blocks overhead are required.
        add("launch", 3, false, p -> roomAbove(p, 12), (p, s) -> {
            run(p, "effect give @s minecraft:levitation 1 35 true");
            run(p, "playsound minecraft:entity.firework_rocket.launch player @a ~ ~ ~ 1 0.6");
        });
        add("wither", 3, false, p -> true, (p, s) ->
            run(p, "effect give @s minecraft:wither 8 1 true"));
        // Health 2 is one heart, so the predicate makes sure the action always lowers health.
        add("one_heart", 3, false, p -> p.getHealth() > 2, (p, s) -> {
            p.setHealth(2f);
            run(p, "playsound minecraft:entity.wither.spawn player @s ~ ~ ~ 0.6 1.6");
        });
        // The phantoms appear at x offsets -2, 0 and 2, six blocks up, within the column
        // roomAbove(p, 6) cleared.
        add("phantoms", 3, false, p -> p.level().getDifficulty() != Difficulty.PEACEFUL && roomAbove(p, 6), (p, s) -> {
            for (int i = 0; i < 3; i++) run(p, "summon minecraft:phantom ~" + (i * 2 - 2) + " ~6 ~");
        });
        add("horror", 3, false, p -> true, (p, s) -> {
            // Staged scare: darkness and blindness, the warden emerge and roar sounds,
            // then a zombie appearing at your back.
            run(p, "effect give @s minecraft:darkness 15 0 true");
            run(p, "effect give @s minecraft:blindness 4 0 true");
            run(p, "playsound minecraft:entity.warden.emerge player @s ~ ~ ~ 1 1");
            s.later(60, () -> run(p, "playsound minecraft:entity.warden.roar player @s ~ ~ ~ 1 1"));
            // Caret coordinates are local to the player's facing, taken from the rotation run
            // sets, so ^-2 is two blocks behind.
            s.later(70, () -> run(p, "summon minecraft:zombie ^ ^ ^-2"));
        });
        // The slowness IV, mining fatigue III and weakness II all last 5 seconds together.
        add("paralysis", 3, false, p -> true, (p, s) -> {
            // "Stiff body": you are practically standing still for a few seconds
            run(p, "effect give @s minecraft:slowness 5 3 true");
            run(p, "effect give @s minecraft:mining_fatigue 5 2 true");
            run(p, "effect give @s minecraft:weakness 5 1 true");
        });
        // Only offered when more than one player is online; the predicate and the action each call
        // swapPartner, so the partner is chosen at random again when the action runs.
        add("swap", 3, true, p -> swapPartner(p) != null, (p, s) ->
            swap(p, swapPartner(p)));

        // Offered only when the config's deathPenalty is true.
        add("death", 3, false, p -> BlurtConfig.get().deathPenalty, (p, s) ->
            run(p, "kill @s"));
        // A blank command removes the penalty from the pool; otherwise the configured text runs as
        // the player through run.
        add("custom", 3, false, p -> !BlurtConfig.get().customPenaltyCommand.isBlank(),
            (p, s) -> run(p, BlurtConfig.get().customPenaltyCommand));
    }

    private static void add(String id, int tier, boolean multiplayerOnly,
                            Predicate<ServerPlayer> canApply,
                            BiConsumer<ServerPlayer, Rounds.Scheduler> apply) {
        ALL.add(new Penalty(id, tier, multiplayerOnly, canApply, apply));
    }

    /**
     * Several stacked penalties: the higher the count, the more land at once — one below four,
     * two at four or more, three at six or more. Picks never repeat in one stack.
     */
    public static List<Penalty> pickAll(ServerPlayer p, int count) {
        // Count 6 or more gives tiers 3, 3 and 2, and count 4 or 5 gives 3 and 2. Lower counts
        // give one pick at the count itself, with 0 or a negative count raised to 1; for example,
        // count 2 gives [2].
        List<Integer> tiers = count >= 6 ? List.of(3, 3, 2) : count >= 4 ? List.of(3, 2) : List.of(Math.max(1, count));
        List<Penalty> out = new ArrayList<>();
        for (int tier : tiers) {
            // Passing out excludes penalties already chosen; a null means nothing fit at that tier
            // or below, so the stack can come back shorter than the tier list.
            Penalty x = pick(p, tier, out);
            if (x != null) out.add(x);
        }
        return out;
    }

    /** Picks a penalty fit for this count, falling back to lighter tiers if needed. */
    static Penalty pick(ServerPlayer p, int count, List<Penalty> taken) {
        // This counts every player on the server, not just those in the same level.
        boolean multiplayer = server(p).getPlayerList().getPlayerCount() > 1;
        // The tier is clamped to 1 to 3 and then walked downward; for example, count 7 tries tier
        // 3, then 2, then 1.
        for (int tier = Math.min(3, Math.max(1, count)); tier >= 1; tier--) {
            List<Penalty> options = new ArrayList<>();
            for (Penalty x : ALL) {
                if (x.tier != tier || taken.contains(x)) continue;
                if (!multiplayer && x.multiplayerOnly) continue;
                if (BlurtConfig.get().disabledPenalties.contains(x.id)) continue;
                // A predicate that throws is logged and treated as not applicable, so one failing
                // check does not stop the pick.
                try {
                    if (x.canApply.test(p)) options.add(x);
                } catch (RuntimeException e) {
                    Blurt.LOGGER.warn("Penalty check {} failed: {}", x.id, e.toString());
                }
            }
            if (!options.isEmpty()) return options.get(RANDOM.nextInt(options.size()));
        }
        return null; // no applicable penalty left in any tier
    }

    // ----- "splinters" penalty: breaking blocks by hand hurts for a while -----
    private static final Map<UUID, Long> SPLINTERS = new HashMap<>();

    /**
     * Expiry is checked lazily here: a missing entry means no splinters, and a passed deadline
     * removes the entry.
     */
    static void onBlockBroken(ServerPlayer p) {
        Long until = SPLINTERS.get(p.getUUID());
        if (until == null) return;
        // The comparison is strict, so a break at exactly the deadline still hurts.
        if (System.currentTimeMillis() > until) {
            SPLINTERS.remove(p.getUUID());
            return;
        }
        // Only bare-handed, non-creative breaks take 2 generic damage.
        if (p.getMainHandItem().isEmpty() && !p.isCreative()) {
            run(p, "damage @s 2 minecraft:generic");
            run(p, "particle minecraft:damage_indicator ~ ~1 ~ 0.3 0.3 0.3 0 4");
        }
    }

    // ----- "food thief" penalty: all food is thrown out of the inventory onto the ground -----
    private static boolean hasFood(ServerPlayer p) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < 36; i++) if (inv.getItem(i).has(DataComponents.FOOD)) return true;
        return false;
    }

    private static void throwFood(ServerPlayer p) {
        Inventory inv = p.getInventory();
        ServerLevel level = p.level();
        for (int i = 0; i < 36; i++) {
            ItemStack st = inv.getItem(i);
            if (!st.has(DataComponents.FOOD)) continue;
            // The slot is emptied first, and the same stack then becomes the item entity's
            // contents.
            inv.setItem(i, ItemStack.EMPTY);
            double a = RANDOM.nextDouble() * Math.PI * 2; // sprayed in a random direction
            // The item spawns 1.2 above the feet with horizontal speed 0.5 in the chosen direction
            // and 0.4 upward.
            ItemEntity item = new ItemEntity(level, p.getX(), p.getY() + 1.2, p.getZ(), st,
                    Math.cos(a) * 0.5, 0.4, Math.sin(a) * 0.5);
            item.setPickUpDelay(40); // can't snatch it back instantly
            level.addFreshEntity(item);
        }
        run(p, "playsound minecraft:entity.fox.eat player @a ~ ~ ~ 1 1.3");
    }

    // ----- helpers -----

    static MinecraftServer server(ServerPlayer p) {
        return p.level().getServer();
    }

    /** Runs a vanilla command silently with the player as the executor and position. */
    static void run(ServerPlayer p, String command) {
        // The source starts from the server's own command source, then takes the player's entity,
        // position, rotation and level, so @s, ~ and ^ resolve to the player; suppressed output
        // keeps feedback out of chat.
        MinecraftServer server = server(p);
        CommandSourceStack src = server.createCommandSourceStack()
            .withEntity(p).withPosition(p.position()).withRotation(p.getRotationVector()).withLevel(p.level())
            .withSuppressedOutput();
        server.getCommands().performPrefixedCommand(src, command);
    }

    /**
     * The items are only reordered, never copied or removed, so slot contents are preserved
     * overall.
     */
    private static void shuffle(ServerPlayer p, int slots) {
        Inventory inv = p.getInventory();
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots; i++) items.add(inv.getItem(i));
        Collections.shuffle(items, RANDOM);
        for (int i = 0; i < slots; i++) inv.setItem(i, items.get(i));
    }

    /**
     * Checking starts above the head: for height 4 it tests feet+2 to feet+5 and fails on the
     * first non-air block.
     */
    private static boolean roomAbove(ServerPlayer p, int height) {
        BlockPos head = p.blockPosition().above();
        for (int i = 1; i <= height; i++) {
            if (!p.level().getBlockState(head.above(i)).isAir()) return false;
        }
        return true;
    }

    /**
     * "pit" is only dug well above the world bottom, away from spawn, with no fluids nearby,
     * nothing unbreakable or block entities in the shaft and a safe solid floor below it.
     */
    private static boolean pitSafe(ServerPlayer p) {
        ServerLevel level = p.level();
        BlockPos feet = p.blockPosition();
        // Feet must be at least 5 above the world bottom; for example, with a minimum Y of -64, Y
        // -59 passes and Y -60 fails.
        if (feet.getY() - 5 < level.getMinY()) return false;
        BlockPos spawn = level.getRespawnData().pos();
        // This rejects spots within 24 blocks (squared distance under 576) of the level's respawn
        // point.
        if (spawn != null && feet.distSqr(spawn) < 24 * 24) return false;
        // A 5x5 area, down 1 to 4 blocks, is scanned for fluids; stricter rules apply only to the
        // inner 3x3.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            boolean inside = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
            for (int dy = 1; dy <= 4; dy++) {
                BlockPos pos = feet.offset(dx, -dy, dz);
                BlockState st = level.getBlockState(pos);
                if (!st.getFluidState().isEmpty()) return false; // no fluids near the shaft
                // The inner 3x3 at depths 1 to 3 is the volume digPit clears; depth 4 is its
                // floor.
                if (inside) {
                    if (dy <= 3) {
                        // The shaft will be dug through: anything irreplaceable disqualifies.
                        if (level.getBlockEntity(pos) != null || st.getDestroySpeed(level, pos) < 0) return false;
                    } else if (st.isAir() || st.is(Blocks.MAGMA_BLOCK) || st.is(BlockTags.FIRE)) {
                        // the floor below the shaft must be solid and harmless
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Carves a 3x3, three-deep shaft under the player and leaves it open (physics does the rest). */
    private static void digPit(ServerPlayer p) {
        // This clears exactly the 27 blocks pitSafe vetted; setBlock with UPDATE_ALL notifies
        // neighbours and clients, and no items drop.
        ServerLevel level = p.level();
        BlockPos feet = p.blockPosition();
        for (int dy = 1; dy <= 3; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    level.setBlock(feet.offset(dx, -dy, dz), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static void dropAnvil(ServerLevel level, BlockPos pos) {
        // The drop is skipped when the spawn cell is occupied.
        if (!level.getBlockState(pos).isAir()) return;
        FallingBlockEntity anvil = FallingBlockEntity.fall(level, pos, Blocks.ANVIL.defaultBlockState());
        // Damage is 2 per block fallen, capped at 40; disableDrop stops the anvil turning into an
        // item if it cannot land.
        anvil.setHurtsEntities(2.0f, 40);
        anvil.disableDrop();
    }

    /** The anvils in the cleanup box around at. */
    private static List<BlockPos> anvils(ServerLevel level, BlockPos at, int radius) {
        // The box spans dy -4 to 12 and the given radius: 153 positions at radius 1 and 833 at
        // radius 3. BlockTags.ANVIL also matches chipped and damaged anvils.
        List<BlockPos> found = new ArrayList<>();
        for (int dy = -4; dy <= 12; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = at.offset(dx, dy, dz);
                    if (level.getBlockState(pos).is(BlockTags.ANVIL)) {
                        found.add(pos);
                    }
                }
            }
        }
        return found;
    }

    /** Removes the anvils that landed; those that stood in the box before the drop stay. */
    private static void removeAnvils(ServerLevel level, BlockPos at, int radius, List<BlockPos> before) {
        // This rescans the same box and clears only positions absent from the earlier snapshot.
        for (BlockPos pos : anvils(level, at, radius)) {
            if (!before.contains(pos)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /** A random non-spectator player in the same level within 64 blocks, or null. */
    private static ServerPlayer swapPartner(ServerPlayer p) {
        List<ServerPlayer> near = new ArrayList<>();
        for (ServerPlayer o : server(p).getPlayerList().getPlayers()) {
            // The distance test is squared, so under 4096 means closer than 64 blocks.
            if (o == p || o.level() != p.level() || o.distanceToSqr(p) >= 64 * 64 || o.isSpectator()) continue;
            near.add(o);
        }
        return near.isEmpty() ? null : near.get(RANDOM.nextInt(near.size()));
    }

    private static void swap(ServerPlayer a, ServerPlayer b) {
        // a's position is saved first, because a moves before b and b must land where a started.
        double ax = a.getX(), ay = a.getY(), az = a.getZ();
        // Each tp runs as the player being moved and gives only coordinates, so facing is kept;
        // %.3f rounds to three decimals.
        run(a, String.format(Locale.ROOT, "tp @s %.3f %.3f %.3f", b.getX(), b.getY(), b.getZ()));
        run(b, String.format(Locale.ROOT, "tp @s %.3f %.3f %.3f", ax, ay, az));
    }
}
