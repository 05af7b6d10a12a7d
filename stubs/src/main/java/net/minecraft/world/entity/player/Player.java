// Stand-in for the game's Player (no registry here serves the game): a named entity whose hands are
// slots of its inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final String name;

    /**
     * Takes a bare name, unlike the game, whose Player is built from a game profile.
     */
    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slotOf(slot), stack);
    }

    private int slotOf(EquipmentSlot slot) {
        return slot == EquipmentSlot.OFFHAND ? Inventory.SLOT_OFFHAND : inventory.getSelectedSlot();
    }
}
