// Stand-in for the Fabric API (not served here): the event after a player broke a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the AFTER event exists in this stub, whereas Fabric's class also offers BEFORE and
 * CANCELED.
 */
public final class PlayerBlockBreakEvents {
    public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class,
        listeners -> (world, player, pos, state, entity) -> {
            for (After l : listeners) l.afterBlockBreak(world, player, pos, state, entity);
        });

    private PlayerBlockBreakEvents() {}

    public interface After {
        void afterBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
