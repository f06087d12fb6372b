// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

// Hands out the stacks it holds, as the server's inventories do, so edits to them stay.
public class Inventory {
    private final InventoryType type;
    private final InventoryHolder holder;
    private final ItemStack[] contents;

    public Inventory(InventoryType type, int size, InventoryHolder holder) {
        this.type = type;
        this.holder = holder;
        this.contents = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        // Extra items are ignored here, where Bukkit throws if they outnumber the slots.
        for (int slot = 0; slot < contents.length; slot++) {
            contents[slot] = slot < items.length ? items[slot] : null;
        }
    }
}
