/*
 * Gives each test a fresh server, plugin and player in a new temporary folder. Helpers run
 * commands, fire events and read the saved YAML files back from disk.
 */
package dev.pritero.maceconfig;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in as the stand-in server does, in a fresh folder, with the player Alex online.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    Server server;
    MaceConfigPlugin plugin;
    Player player;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        plugin = (MaceConfigPlugin) server.loadPlugin();
        player = server.join("Alex");
    }

    /**
     * Returns the last line Alex received, so for a command that sends no reply it is an earlier
     * line.
     */
    String run(String line) {
        server.dispatchCommand(player, line);
        return lastMessage();
    }

    String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    /**
     * The file is read fresh from the data folder on each call, so it shows what was saved, not
     * what the plugin holds in memory.
     */
    YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), name));
    }

    /**
     * The tracking id is stored under the plugin's mace_id key; the result is null when the item
     * carries none.
     */
    String id(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, "mace_id"), PersistentDataType.STRING);
    }

    static ItemStack mace() {
        return new ItemStack(Material.MACE);
    }

    static ItemStack mace(Enchantment enchantment, int level) {
        ItemStack mace = mace();
        ItemMeta meta = mace.getItemMeta();
        // Passing true allows levels above an enchant's normal maximum, which the anvil level
        // tests need.
        meta.addEnchant(enchantment, level, true);
        mace.setItemMeta(meta);
        return mace;
    }
}
