// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's EnchantItemEvent does not extend this class; here it does.
 */
public class PrepareItemEnchantEvent extends Event implements Cancellable {
    private final Player enchanter;
    private final ItemStack item;

    public PrepareItemEnchantEvent(Player enchanter, ItemStack item) {
        this.enchanter = enchanter;
        this.item = item;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public ItemStack getItem() {
        return item;
    }
}
