// Stand-in for the game's DamageSource (no registry here serves the game): the type of a hit.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;

public record DamageSource(Holder<DamageType> typeHolder) {
}
