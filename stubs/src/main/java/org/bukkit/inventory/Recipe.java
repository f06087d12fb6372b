// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
