// Stand-in for Minecraft (not rebuilt here): the server's world.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public record RespawnData(BlockPos pos) {}

    public BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server) { super(server); }

    public RespawnData getRespawnData() { return new RespawnData(spawn); }

    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockState state = getBlockState(pos);
        // Each call makes a new block entity, so nothing set on one is kept; the game keeps one
        // per position.
        return state.getBlock().hasEntity() ? new BlockEntity(pos, state) : null;
    }

    public boolean addFreshEntity(Entity entity) {
        server.print("[spawn] " + entity);
        return true;
    }
}
