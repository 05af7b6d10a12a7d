// Stand-in for the game's DamageTypes (no registry here serves the game): the keys of damage types.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");

    private static ResourceKey<DamageType> key(String path) {
        return new ResourceKey<>(Identifier.withDefaultNamespace(path));
    }
}
