// Stand-in for the game's Monster (no registry here serves the game): the base of hostile mobs.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Monster extends LivingEntity {
    protected Monster(Level level) {
        super(level);
    }
}
