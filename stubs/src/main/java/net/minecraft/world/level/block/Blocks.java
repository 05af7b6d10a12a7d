// Stand-in for the game's Blocks (no registry here serves the game): a few blocks, each registered under
// its namespaced id.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block SAND = register("sand");
    public static final Block WATER = register("water");
    public static final Block LAVA = register("lava");

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block());
    }
}
