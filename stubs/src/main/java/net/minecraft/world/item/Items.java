// Stand-in for the game's Items (no registry here serves the game): the items the mod uses.
package net.minecraft.world.item;

public class Items {
    public static final Item TOTEM_OF_UNDYING = new Item();
}
