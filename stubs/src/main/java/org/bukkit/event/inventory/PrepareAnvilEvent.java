// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

// The result is the anvil's slot 2.
public class PrepareAnvilEvent extends Event {
    private final Inventory inventory;

    public PrepareAnvilEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return inventory.getItem(2);
    }

    public void setResult(ItemStack result) {
        inventory.setItem(2, result);
    }
}
