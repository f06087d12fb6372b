// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

// 36 storage slots, 4 armour slots and the off hand at 40; the main hand is slot 0.
public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(InventoryType.PLAYER, 41, null);
    }

    /**
     * Slot 0, not Bukkit's held slot.
     */
    public ItemStack getItemInMainHand() {
        return getItem(0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack getItemInOffHand() {
        return getItem(40);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }
}
