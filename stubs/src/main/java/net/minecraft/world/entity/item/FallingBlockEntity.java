// Stand-in for Minecraft (not rebuilt here): a falling block; spawned and printed, not simulated.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Spawns a falling block yet leaves its source block; Minecraft's fall replaces that with its
 * fluid.
 */
public class FallingBlockEntity extends Entity {
    private final BlockState state;
    private float damagePerBlock;
    private boolean drops = true;

    private FallingBlockEntity(ServerLevel level, BlockState state) {
        super(level);
        this.state = state;
    }

    public static FallingBlockEntity fall(ServerLevel level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, state);
        e.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(e);
        return e;
    }

    public void setHurtsEntities(float damagePerBlock, int maxDamage) { this.damagePerBlock = damagePerBlock; }

    public void disableDrop() { drops = false; }

    @Override public String toString() { return "falling " + state + " at " + position(); }
}
