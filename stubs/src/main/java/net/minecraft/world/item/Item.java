// Stand-in for the game's Item (no registry here serves the game): a kind of item.
package net.minecraft.world.item;

public class Item {
}
