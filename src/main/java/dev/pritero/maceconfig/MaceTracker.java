/*
 * Keeps a persistent record of the maces that exist, so that a total limit can be enforced. Each
 * mace carries a random UUID in its persistent data under "mace_id". Each id is recorded in the
 * plugin's data file under maces.<id> with a source text and a first-seen time. tracked-count
 * holds the running total that canCreateMace compares against maxCount. Scans walk online players'
 * inventories and ender chests, recursing into shulker boxes. They tag untagged maces, or remove
 * them once the limit is reached. A refresh instead wipes the records and rebuilds them from
 * online players only.
 */
package dev.pritero.maceconfig;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

final class MaceTracker {
    private final MaceConfigPlugin plugin;
    private final NamespacedKey maceIdKey;

    MaceTracker(MaceConfigPlugin plugin) {
        this.plugin = plugin;
        this.maceIdKey = new NamespacedKey(plugin, "mace_id");
    }

    int trackedCount() {
        // A stored tracked-count wins. Without one, the count is the number of ids under maces,
        // and 0 if that section is absent.
        if (plugin.data().contains("tracked-count")) {
            return plugin.data().getInt("tracked-count");
        }
        ConfigurationSection section = plugin.data().getConfigurationSection("maces");
        return section == null ? 0 : section.getKeys(false).size();
    }

    boolean canCreateMace() {
        int limit = plugin.values().maxCount;
        // For example, with a limit of 5, a count of 4 still allows one more mace and a count of 5
        // does not. A limit of zero or below never blocks.
        return limit <= 0 || trackedCount() < limit;
    }

    void tagCraftedMace(ItemStack stack, Player player) {
        // Any stored id, even a blank one, makes the item count as tagged here, so it is left
        // unchanged.
        if (!plugin.isMace(stack) || hasMaceId(stack)) {
            return;
        }
        String id = UUID.randomUUID().toString();
        setMaceId(stack, id);
        // Counts first, then registers, so a count still derived from the maces section does not
        // include this mace; once set, the count is its own value.
        plugin.data().set("tracked-count", trackedCount() + 1);
        register(id, player == null ? "crafted" : "crafted by " + player.getName());
    }

    void scanOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            scanInventory(player.getInventory(), "inventory of " + player.getName());
            scanInventory(player.getEnderChest(), "ender chest of " + player.getName());
        }
        // Saved once after all players are scanned, not after each change.
        plugin.saveData();
    }

    int refreshOnlineCount() {
        // Clears all registered ids. The rebuilt records and count cover only maces held by online
        // players, in their inventories, ender chests and the shulker boxes inside them. Unlike a
        // scan, a refresh removes nothing.
        plugin.data().set("maces", null);
        int count = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            count += refreshInventory(player.getInventory(), "inventory of " + player.getName());
            count += refreshInventory(player.getEnderChest(), "ender chest of " + player.getName());
        }
        plugin.data().set("tracked-count", count);
        plugin.saveData();
        return count;
    }

    boolean hasMace(Player player) {
        return inventoryHasMace(player.getInventory()) || inventoryHasMace(player.getEnderChest());
    }

    private boolean inventoryHasMace(Inventory inventory) {
        for (ItemStack item : inventory.getContents()) {
            // Returns at the first mace found, including one inside a shulker box item.
            if (itemHasMace(item)) {
                return true;
            }
        }
        return false;
    }

    private boolean itemHasMace(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }
        if (plugin.isMace(item)) {
            return true;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof BlockStateMeta blockMeta && blockMeta.getBlockState() instanceof ShulkerBox shulkerBox) {
            return inventoryHasMace(shulkerBox.getInventory());
        }
        return false;
    }

    private void scanInventory(Inventory inventory, String location) {
        ItemStack[] contents = inventory.getContents();
        boolean changed = false;
        for (int slot = 0; slot < contents.length; slot++) {
            ScanResult result = scanItem(contents[slot], location + " slot " + slot);
            if (result.changed()) {
                // A remove result carries a null item, so setItem empties that slot.
                inventory.setItem(slot, result.item());
                changed = true;
            }
        }
        if (changed) {
            // Writes the whole contents back once, after any slot has changed.
            inventory.setContents(inventory.getContents());
        }
    }

    private int refreshInventory(Inventory inventory, String location) {
        int count = 0;
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            RefreshResult result = refreshItem(contents[slot], location + " slot " + slot);
            // Every mace adds 1 to the total, including maces nested in shulker boxes.
            count += result.count();
            if (result.changed()) {
                inventory.setItem(slot, result.item());
            }
        }
        return count;
    }

    private ScanResult scanItem(ItemStack item, String location) {
        if (item == null || item.getType() == Material.AIR) {
            return ScanResult.unchanged(item);
        }
        if (plugin.isMace(item)) {
            return scanMace(item, location);
        }

        ItemMeta meta = item.getItemMeta();
        // Box contents are edited on the state taken from the meta. The state is written back into
        // the meta, and the meta into the item, only when a slot changed; otherwise the item is
        // returned as it was.
        if (meta instanceof BlockStateMeta blockMeta && blockMeta.getBlockState() instanceof ShulkerBox shulkerBox) {
            Inventory inventory = shulkerBox.getInventory();
            ItemStack[] contents = inventory.getContents();
            boolean changed = false;
            for (int slot = 0; slot < contents.length; slot++) {
                ScanResult result = scanItem(contents[slot], location + " shulker slot " + slot);
                if (result.changed()) {
                    inventory.setItem(slot, result.item());
                    changed = true;
                }
            }
            if (!changed) {
                return ScanResult.unchanged(item);
            }
            blockMeta.setBlockState(shulkerBox);
            item.setItemMeta(blockMeta);
            return ScanResult.changed(item);
        }
        return ScanResult.unchanged(item);
    }

    private RefreshResult refreshItem(ItemStack item, String location) {
        if (item == null || item.getType() == Material.AIR) {
            return RefreshResult.unchanged(item, 0);
        }
        if (plugin.isMace(item)) {
            String id = maceId(item);
            boolean changed = false;
            if (id == null || id.isBlank()) {
                id = UUID.randomUUID().toString();
                setMaceId(item, id);
                changed = true;
            }
            // Registering every mace it finds overwrites its source and first-seen time with the
            // current ones.
            register(id, "refreshed at " + location);
            return new RefreshResult(item, 1, changed);
        }

        ItemMeta meta = item.getItemMeta();
        if (meta instanceof BlockStateMeta blockMeta && blockMeta.getBlockState() instanceof ShulkerBox shulkerBox) {
            int count = refreshInventory(shulkerBox.getInventory(), location + " shulker");
            blockMeta.setBlockState(shulkerBox);
            item.setItemMeta(blockMeta);
            // The item is marked changed whenever the box holds a mace, even if no new id was
            // written.
            return new RefreshResult(item, count, count > 0);
        }
        return RefreshResult.unchanged(item, 0);
    }

    private ScanResult scanMace(ItemStack item, String location) {
        String id = maceId(item);
        if (id != null && !id.isBlank()) {
            // A tagged mace that has no record gets one, but it does not raise the count.
            if (!plugin.data().contains("maces." + id)) {
                register(id, "discovered tagged mace at " + location);
            }
            return ScanResult.unchanged(item);
        }

        // Untagged maces beyond the limit are removed from the inventory
        if (!canCreateMace()) {
            // For example, with a limit of 2 and a count of 2, an untagged mace found in a scan is
            // deleted rather than tagged.
            return ScanResult.remove();
        }

        id = UUID.randomUUID().toString();
        setMaceId(item, id);
        // Only newly tagged maces raise the count; one found while tracked-count is absent starts
        // from the number of ids registered before it.
        plugin.data().set("tracked-count", trackedCount() + 1);
        register(id, "discovered at " + location);
        return ScanResult.changed(item);
    }

    private boolean hasMaceId(ItemStack stack) {
        return maceId(stack) != null;
    }

    private String maceId(ItemStack stack) {
        // Returns null when the item has no meta or no stored id.
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return null;
        }
        return meta.getPersistentDataContainer().get(maceIdKey, PersistentDataType.STRING);
    }

    private void setMaceId(ItemStack stack, String id) {
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(maceIdKey, PersistentDataType.STRING, id);
        // The meta is written back into the stack; otherwise the new id would not be kept on the
        // item.
        stack.setItemMeta(meta);
    }

    private void register(String id, String source) {
        // Changes only the in-memory data, so callers save it when they need to.
        plugin.data().set("maces." + id + ".source", source);
        plugin.data().set("maces." + id + ".first-seen", System.currentTimeMillis());
    }

    /**
     * changed tells the caller to write item back into its slot.
     */
    private record ScanResult(ItemStack item, boolean removeItem, boolean changed) {
        static ScanResult unchanged(ItemStack item) {
            return new ScanResult(item, false, false);
        }

        static ScanResult changed(ItemStack item) {
            return new ScanResult(item, false, true);
        }

        static ScanResult remove() {
            return new ScanResult(null, true, true);
        }
    }

    private record RefreshResult(ItemStack item, int count, boolean changed) {
        static RefreshResult unchanged(ItemStack item, int count) {
            return new RefreshResult(item, count, false);
        }
    }
}
