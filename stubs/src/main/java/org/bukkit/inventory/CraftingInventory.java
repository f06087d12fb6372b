// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

// Slot 0 is the result, 1 to 9 the matrix.
public class CraftingInventory extends Inventory {
    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 10, null);
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }
}
