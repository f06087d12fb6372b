// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(InventoryType.ENDER_CHEST, 27, null);
    private final Map<Material, Integer> cooldowns = new HashMap<>();
    private Inventory openInventory;

    public HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    // The real one returns an InventoryView; here the opened inventory itself.
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Only records the inventory, with no event; Bukkit fires InventoryOpenEvent, and before any
     * call its open view is the player's own inventory, not null.
     */
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public boolean hasCooldown(Material material) {
        return getCooldown(material) > 0;
    }

    public int getCooldown(Material material) {
        return cooldowns.getOrDefault(material, 0);
    }

    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, ticks);
    }

    // Host side: one server tick passes.
    public void tickCooldowns() {
        cooldowns.replaceAll((material, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}
