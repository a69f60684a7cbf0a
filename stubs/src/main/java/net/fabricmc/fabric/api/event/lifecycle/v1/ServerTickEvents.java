// Stand-in for the Fabric API (not served here): the server's tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class,
        listeners -> server -> { for (EndTick l : listeners) l.onEndTick(server); });

    private ServerTickEvents() {}

    public interface EndTick { void onEndTick(MinecraftServer server); }
}
