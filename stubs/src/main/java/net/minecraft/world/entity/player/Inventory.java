// Stand-in for the game's Inventory (no registry here serves the game): 36 main slots, then the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 36;

    private final ItemStack[] items = new ItemStack[SLOT_OFFHAND + 1];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** The stand-in's player always holds its first hotbar slot. */
    public int getSelectedSlot() {
        return 0;
    }
}
