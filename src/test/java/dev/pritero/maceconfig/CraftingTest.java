/*
 * Tests the crafting limit by firing mace craft events as Alex. Each craft that goes through tags
 * its result with an id, records it in data.yml and announces it. Once the count reaches
 * max-count, both the crafting preview and any further crafts are blocked.
 */
package dev.pritero.maceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.junit.jupiter.api.Test;

class CraftingTest extends ServerTest {
    @Test
    void limitBlocksCraftingOnceReached() {
        // With the default limit of 1, the first craft is both the one allowed and the one that
        // reaches the limit, so both announcements follow it.
        CraftItemEvent first = craft();
        assertFalse(first.isCancelled());
        String id = id(first.getCurrentItem());
        assertNotNull(id);
        assertTrue(file("data.yml").contains("maces." + id + ".source"));
        assertEquals(1, file("data.yml").getInt("tracked-count"));
        assertEquals(List.of("§6Alex §ecrafted a mace! §7(1/1)", "§cAll maces have been crafted!"), player.messages);
        assertEquals(List.of("§cAll maces have been crafted!"), player.titles);

        CraftingInventory table = new CraftingInventory();
        table.setResult(mace());
        // Once the limit is reached, a fresh table's mace preview is swapped for a barrier.
        call(new PrepareItemCraftEvent(table));
        assertEquals(Material.BARRIER, table.getResult().getType());
        assertEquals("§cAll maces have been crafted", table.getResult().getItemMeta().getDisplayName());
        assertTrue(craft().isCancelled());
        // The blocked craft must not add to the count.
        assertEquals(1, file("data.yml").getInt("tracked-count"));
    }

    @Test
    void firstMaceCountsOne() {
        run("/maceconfig set limit 3");
        player.messages.clear();
        craft();
        assertEquals(1, file("data.yml").getInt("tracked-count"));
        assertEquals(List.of("§6Alex §ecrafted a mace! §7(1/3)"), player.messages);
    }

    @Test
    void zeroLimitIsUnlimitedAndBlankMessageIsSilent() {
        // A limit of 0 means no limit: neither craft is cancelled, and the count is shown as
        // 2/unlimited.
        run("/maceconfig set limit 0");
        assertFalse(craft().isCancelled());
        assertFalse(craft().isCancelled());
        assertTrue(player.messages.contains("§6Alex §ecrafted a mace! §7(2/unlimited)"));

        // A message that is only blank sends nothing, yet the craft still counts, which makes 3.
        plugin.setConfigValue("announcements.messages.mace-crafted", " ");
        player.messages.clear();
        assertFalse(craft().isCancelled());
        assertEquals(List.of(), player.messages);
        assertEquals(3, plugin.craftedCount());
    }

    /**
     * Each call uses a new table holding a plain mace, so no id carries over from one craft to the
     * next.
     */
    private CraftItemEvent craft() {
        CraftingInventory table = new CraftingInventory();
        table.setResult(mace());
        CraftItemEvent event = new CraftItemEvent(ServerTest::mace, table, player);
        call(event);
        return event;
    }
}
