// Stand-in for the game's DamageType (no registry here serves the game): a damage type and its msgId.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
