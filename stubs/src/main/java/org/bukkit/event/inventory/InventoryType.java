// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    ANVIL,
    CHEST,
    ENDER_CHEST,
    PLAYER,
    SHULKER_BOX,
    WORKBENCH
}
