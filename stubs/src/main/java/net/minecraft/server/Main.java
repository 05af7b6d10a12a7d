// Stand-in for the game's server start (no registry here serves the game): it hands over to the loader
// stand-in, which runs every mod's main entrypoint, as Fabric's loader does while the game starts.
package net.minecraft.server;

import net.fabricmc.loader.Loader;

public class Main {
    public static void main(String[] args) throws ReflectiveOperationException {
        Loader.initializeMods();
    }
}
