package dev.pritero.maceconfig;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The settings GUI: one item per setting that /maceconfig set and toggle change, named with its
 * current value; a click changes the setting through plugin.setConfigValue.
 */
final class MaceGui implements Listener {
    // The first row holds the toggles, in the order of /maceconfig toggle.
    private static final List<String> TOGGLES = List.of(
            "mace.enchantable",
            "wielder.glow.enabled",
            "wielder.tab-list.enabled",
            "wielder.reveal.enabled",
            "announcements.mace-crafted.chat-enabled",
            "announcements.all-maces-crafted.chat-enabled",
            "announcements.all-maces-crafted.title-enabled");
    // The second row starts with the numbers, with the same minimums as /maceconfig set.
    private static final int NUMBER_SLOT = 9;
    /**
     * NUMBERS and MINIMUMS run in parallel: MINIMUMS[i] is the floor for NUMBERS.get(i), shown in
     * slot NUMBER_SLOT + i. So both must keep the same length.
     */
    private static final List<String> NUMBERS = List.of("mace.max-count", "mace.cooldown-seconds", "wielder.reveal.interval-seconds");
    private static final int[] MINIMUMS = {0, 0, 5};
    /**
     * The numbers fill slots 9 to 11, so the colour sits past them and slot 12 stays empty.
     */
    private static final int COLOR_SLOT = 13;

    private final MaceConfigPlugin plugin;

    MaceGui(MaceConfigPlugin plugin) {
        this.plugin = plugin;
    }

    void open(Player player) {
        Screen screen = new Screen();
        // The Screen is made first so it can be the holder, and gets its inventory after. onClick
        // checks for that holder. 18 slots are two rows of nine.
        screen.inventory = Bukkit.createInventory(screen, 18, "Mace Config");
        render(screen.inventory);
        player.openInventory(screen.inventory);
    }

    @EventHandler
    void onClick(InventoryClickEvent event) {
        plugin.safe(Feature.GUI, () -> {
            if (!(event.getInventory().getHolder() instanceof Screen)) {
                return;
            }
            // Every click in the view is cancelled, so nothing can be taken out or put in.
            event.setCancelled(true);
            // Raw slots number the top inventory first, so 0 to 17 are the GUI. Clicks in the
            // player's own rows come later, miss every branch and are only cancelled.
            int slot = event.getRawSlot();
            // This is negative below slot 9, so the number branch only matches slots 9 to 11.
            int number = slot - NUMBER_SLOT;
            if (slot >= 0 && slot < TOGGLES.size()) {
                String path = TOGGLES.get(slot);
                plugin.setConfigValue(path, !plugin.getConfig().getBoolean(path));
            } else if (number >= 0 && number < NUMBERS.size()) {
                String path = NUMBERS.get(number);
                // Right click lowers and any other click raises. Math.max keeps the floor: a right
                // click on an interval of 5 gives max(5, 4) = 5.
                int step = event.isRightClick() ? -1 : 1;
                plugin.setConfigValue(path, Math.max(MINIMUMS[number], plugin.getConfig().getInt(path) + step));
            } else if (slot == COLOR_SLOT) {
                plugin.setConfigValue("wielder.color", nextColor().name());
            } else {
                // Empty slots need no redraw, but the click was already cancelled above.
                return;
            }
            // Redrawn from the config after setConfigValue, so the names show the new values.
            render(event.getInventory());
        });
    }

    private void render(Inventory inventory) {
        for (int slot = 0; slot < TOGGLES.size(); slot++) {
            boolean on = plugin.getConfig().getBoolean(TOGGLES.get(slot));
            inventory.setItem(slot, item(on ? Material.LIME_DYE : Material.GRAY_DYE, TOGGLES.get(slot) + ": " + on, "Click to toggle"));
        }
        for (int index = 0; index < NUMBERS.size(); index++) {
            String path = NUMBERS.get(index);
            inventory.setItem(NUMBER_SLOT + index, item(Material.PAPER, path + ": " + plugin.getConfig().getInt(path), "Left click +1, right click -1"));
        }
        ChatColor color = plugin.values().ownerColor;
        inventory.setItem(COLOR_SLOT, item(Material.PAPER, "wielder.color: " + color + color.name(), "Click for the next color"));
    }

    private ItemStack item(Material material, String name, String hint) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(List.of("" + ChatColor.GRAY + hint));
        item.setItemMeta(meta);
        return item;
    }

    // Steps through the colors only, never to a formatting code, wrapping after the last.
    private ChatColor nextColor() {
        List<ChatColor> colors = Arrays.stream(ChatColor.values()).filter(ChatColor::isColor).toList();
        // GOLD, at colour index 6, steps to GRAY. WHITE, the last, wraps to BLACK. A colour
        // missing from the list gives -1 + 1 = 0, the first colour.
        return colors.get((colors.indexOf(plugin.values().ownerColor) + 1) % colors.size());
    }

    // Marks the GUI's inventories, so clicks in any other one are left alone.
    private static final class Screen implements InventoryHolder {
        private Inventory inventory;

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
