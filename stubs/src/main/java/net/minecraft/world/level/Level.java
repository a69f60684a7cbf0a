// Stand-in for Minecraft (not rebuilt here): a world that keeps its block states in a map, air
// where nothing is set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores set blocks in a map, leaving air out; setBlock ignores flags and always returns true, and
 * explode only prints, where Minecraft updates neighbours and destroys blocks.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));

    public enum ExplosionInteraction { NONE, BLOCK }

    protected final MinecraftServer server;
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public Difficulty difficulty = Difficulty.NORMAL;

    protected Level(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public int getMinY() { return -64; }

    public int getMaxY() { return 319; }

    public Difficulty getDifficulty() { return difficulty; }

    public ResourceKey<Level> dimension() { return OVERWORLD; }

    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        server.print(String.format(Locale.ROOT, "[explosion] power %.1f at (%.2f, %.2f, %.2f), %s", power, x, y, z, interaction));
    }
}
