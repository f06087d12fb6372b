// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShulkerBox extends BlockState {
    private final Inventory inventory = new Inventory(InventoryType.SHULKER_BOX, 27, null);

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ShulkerBox copy() {
        ShulkerBox copy = new ShulkerBox();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            copy.inventory.setItem(slot, item == null ? null : item.clone());
        }
        return copy;
    }
}
