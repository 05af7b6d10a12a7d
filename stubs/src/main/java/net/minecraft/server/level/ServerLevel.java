// Stand-in for the game's ServerLevel (no registry here serves the game): a level on the server.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension, int minY) {
        super(dimension, minY);
    }
}
