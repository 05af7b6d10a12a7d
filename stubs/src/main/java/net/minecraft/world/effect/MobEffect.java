// Stand-in for the game's MobEffect (no registry here serves the game): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
