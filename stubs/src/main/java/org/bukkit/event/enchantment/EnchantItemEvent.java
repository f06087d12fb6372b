// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends PrepareItemEnchantEvent {
    private final Map<Enchantment, Integer> enchantsToAdd;

    // The map stays the event's own, so handlers edit what will be applied.
    public EnchantItemEvent(Player enchanter, ItemStack item, Map<Enchantment, Integer> enchantsToAdd) {
        super(enchanter, item);
        this.enchantsToAdd = enchantsToAdd;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchantsToAdd;
    }
}
