// Stand-in for the Fabric Loader (not served here): a mod's common entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
