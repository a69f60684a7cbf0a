package com.obbevio.blurt.fabric;

import com.obbevio.blurt.Blurt;
import com.obbevio.blurt.platform.Platform;

import net.fabricmc.api.ModInitializer;

/** The server entrypoint on Fabric, named in fabric.mod.json. */
public final class BlurtFabric implements ModInitializer {
    @Override public void onInitialize() {
        Platform.I = new FabricPlatform();
        Blurt.init();
    }
}
