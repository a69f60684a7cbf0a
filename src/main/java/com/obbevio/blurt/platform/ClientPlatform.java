package com.obbevio.blurt.platform;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The client's hooks into the mod loader. */
public abstract class ClientPlatform {
    /** Set by the loader's client entrypoint before BlurtClient.init runs. */
    public static ClientPlatform I;

    public abstract <T extends ModPacket> void receivePacket(ModPacketType<T> type, Consumer<T> handler);

    public abstract void onWorldLeave(Runnable handler);

    public abstract void hudLayer(Identifier id, BiConsumer<GuiGraphicsExtractor, DeltaTracker> layer);

    public abstract void onClientTickEnd(Runnable handler);

    public abstract void sendToServer(ModPacket packet);
}
