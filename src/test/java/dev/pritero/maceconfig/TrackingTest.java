/*
 * Tests how the plugin keeps its record of maces in data.yml in step with the items online players
 * hold. The refresh command rebuilds the record. The periodic scan tags untagged maces, registers
 * tagged ones and removes maces over the limit. Maces inside shulker boxes are searched too.
 */
package dev.pritero.maceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class TrackingTest extends ServerTest {
    @Test
    void refreshRebuildsRecordFromOnlineStorage() {
        // This record names an id that no item carries, so the rebuild must drop it.
        plugin.data().set("maces.gone.source", "crafted");
        player.getInventory().setItem(3, mace());
        player.getEnderChest().setItem(0, tagged("kept"));
        player.getInventory().setItem(4, shulkerWith(mace()));

        // Three maces are found: an untagged one, a tagged one in the ender chest and one in a
        // shulker box. The record ends with exactly those three ids, and both untagged maces get
        // ids.
        assertEquals("Mace crafting limit refreshed from online player storage. Tracked maces: 3.", run("/maceconfig refresh"));
        assertEquals(3, file("data.yml").getInt("tracked-count"));
        assertEquals(3, file("data.yml").getConfigurationSection("maces").getKeys(false).size());
        assertNull(file("data.yml").get("maces.gone"));
        assertNotNull(id(player.getInventory().getItem(3)));
        assertNotNull(id(inside(player.getInventory().getItem(4))));
    }

    @Test
    void scanTagsCountsRemovesOverLimitAndRegistersTagged() {
        player.getInventory().setItemInMainHand(mace());
        player.getInventory().setItem(5, tagged("old"));
        player.getEnderChest().setItem(0, mace());
        // After one scan, the held mace is tagged and counted, old is kept and registered, and the
        // untagged ender chest mace over the limit of 1 is removed. The record then holds two ids
        // while the count is 1, so registering an already tagged mace does not raise the count.
        server.tick(20);

        assertNotNull(id(player.getInventory().getItemInMainHand()));
        assertEquals("old", id(player.getInventory().getItem(5)));
        assertNull(player.getEnderChest().getItem(0));
        assertEquals(1, file("data.yml").getInt("tracked-count"));
        assertEquals(2, file("data.yml").getConfigurationSection("maces").getKeys(false).size());

        // With the limit lifted, a new mace inside a shulker box in the ender chest is tagged
        // within 600 ticks and counted, which makes 2.
        run("/maceconfig set limit 0");
        player.getEnderChest().setItem(1, shulkerWith(mace()));
        server.tick(600);
        assertNotNull(id(inside(player.getEnderChest().getItem(1))));
        assertEquals(2, file("data.yml").getInt("tracked-count"));
    }

    private ItemStack tagged(String id) {
        ItemStack mace = mace();
        ItemMeta meta = mace.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "mace_id"), PersistentDataType.STRING, id);
        mace.setItemMeta(meta);
        return mace;
    }

    /**
     * The block state is a copy, so after the item goes in, the state is set back on the meta and
     * the meta back on the box.
     */
    static ItemStack shulkerWith(ItemStack item) {
        ItemStack box = new ItemStack(Material.SHULKER_BOX);
        BlockStateMeta meta = (BlockStateMeta) box.getItemMeta();
        ShulkerBox state = (ShulkerBox) meta.getBlockState();
        state.getInventory().setItem(0, item);
        meta.setBlockState(state);
        box.setItemMeta(meta);
        return box;
    }

    private static ItemStack inside(ItemStack box) {
        return ((ShulkerBox) ((BlockStateMeta) box.getItemMeta()).getBlockState()).getInventory().getItem(0);
    }
}
