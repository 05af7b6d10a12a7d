// Stand-in for the game's EquipmentSlot (no registry here serves the game): the two hands.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
