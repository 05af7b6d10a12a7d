// Stand-in for Fabric's API (no registry here serves it): the mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
