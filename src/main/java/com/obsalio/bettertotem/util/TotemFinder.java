package com.obsalio.bettertotem.util;

import com.obsalio.bettertotem.config.ConfigManager;
import com.obsalio.bettertotem.config.TotemConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Finds totems in the player's inventory with various fallback options
 */
public class TotemFinder {
    
    /**
     * Returns the first totem found in the offhand, then the inventory, then the charm slot, each
     * only if enabled. It returns ItemStack.EMPTY, never null, when nothing matches, and the
     * returned stack is the one callers shrink.
     */
    public static ItemStack findTotem(Player player) {
        TotemConfig config = ConfigManager.getConfig();
        TotemConfig.TotemSettings settings = config.totem_settings;
        
        // Check offhand first if enabled
        if (settings.use_from_offhand) {
            ItemStack offhand = player.getOffhandItem();
            if (offhand.is(Items.TOTEM_OF_UNDYING)) {
                return offhand;
            }
        }
        
        // Check main inventory if enabled
        if (settings.use_from_inventory) {
            // Scans every slot the inventory container reports, in index order.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.is(Items.TOTEM_OF_UNDYING)) {
                    return stack;
                }
            }
        }
        
        // Check charm slots if enabled
        if (settings.use_from_charm_slot) {
            ItemStack charmTotem = findTotemInCharmSlots(player);
            if (!charmTotem.isEmpty()) {
                return charmTotem;
            }
        }
        
        return ItemStack.EMPTY;
    }
    
    // Charm slot lookup is not implemented; always returns empty
    private static ItemStack findTotemInCharmSlots(Player player) {
        return ItemStack.EMPTY;
    }
}
