// Stand-in for the game's ResourceKey (no registry here serves the game): the key of a registry entry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
