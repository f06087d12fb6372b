/*
 * Opens the settings GUI as Alex and clicks its slots. Each click must be cancelled, save the new
 * value to config.yml and redraw the item's name with that value.
 */
package dev.pritero.maceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class MaceGuiTest extends ServerTest {
    @Test
    void clicksChangeSettingsAndShowNewValues() {
        server.dispatchCommand(player, "/maceconfig gui");
        Inventory gui = player.getOpenInventory();
        assertEquals("wielder.glow.enabled: true", name(gui, 1));

        assertTrue(click(gui, 1, false).isCancelled());
        assertFalse(file("config.yml").getBoolean("wielder.glow.enabled", true));
        assertEquals("wielder.glow.enabled: false", name(gui, 1));

        // Slot 9 is the first number, the limit, and a left click adds 1 to the default of 1.
        click(gui, 9, false);
        assertEquals(2, file("config.yml").getInt("mace.max-count"));
        assertEquals("mace.max-count: 2", name(gui, 9));

        // Slot 13 steps the color, and from the default GOLD the next color is GRAY.
        click(gui, 13, false);
        assertEquals("GRAY", file("config.yml").getString("wielder.color"));
    }

    @Test
    void numbersStopAtSetMinimumsAndOtherClicksAreOnlyCancelled() {
        plugin.setConfigValue("wielder.reveal.interval-seconds", 5);
        server.dispatchCommand(player, "/maceconfig gui");
        Inventory gui = player.getOpenInventory();
        // A right click lowers a value by 1. The interval is already at its minimum of 5 and stays
        // there, while the cooldown drops from 30 to 29.
        click(gui, 11, true);
        assertEquals(5, file("config.yml").getInt("wielder.reveal.interval-seconds"));
        click(gui, 10, true);
        assertEquals(29, file("config.yml").getInt("mace.cooldown-seconds"));
        // Slot 30 holds no setting, so the click is only cancelled. A click in Alex's own
        // inventory is not in the GUI and is left alone.
        assertTrue(click(gui, 30, false).isCancelled());
        assertFalse(click(player.getInventory(), 1, false).isCancelled());
    }

    private InventoryClickEvent click(Inventory inventory, int rawSlot, boolean right) {
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, rawSlot, right);
        call(event);
        return event;
    }

    private static String name(Inventory gui, int slot) {
        return gui.getItem(slot).getItemMeta().getDisplayName();
    }
}
