/*
 * Starts the Fabric client: the Fabric hooks go into ClientPlatform.I first, so that
 * BlurtClient.init finds them in place when it runs.
 */
package com.obbevio.blurt.fabric;

import com.obbevio.blurt.client.BlurtClient;
import com.obbevio.blurt.platform.ClientPlatform;

import net.fabricmc.api.ClientModInitializer;

/** The client entrypoint on Fabric, named in fabric.mod.json. */
public final class BlurtFabricClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        ClientPlatform.I = new FabricClientPlatform();
        BlurtClient.init();
    }
}
