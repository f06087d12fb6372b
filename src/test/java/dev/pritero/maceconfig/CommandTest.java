/*
 * Drives each /maceconfig subcommand as Alex and, after each one, checks the last chat line sent
 * back, the config.yml saved in the data folder, or the values the plugin reloaded. Several checks
 * rely on defaults that the assertions show: a limit of 1, the color GOLD, glow on, and an enchant
 * whitelist that holds density.
 */
package dev.pritero.maceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {
    /**
     * The same reply is expected both with no argument and with an unknown subcommand, so the text
     * must match the plugin's message character for character.
     */
    private static final String USAGE = "Usage: /maceconfig <reload|refresh|gui|set|toggle|whitelist|enchantlevel>";

    @Test
    void noOrUnknownSubcommandPrintsUsage() {
        assertEquals(USAGE, run("/maceconfig"));
        assertEquals(USAGE, run("/maceconfig fly"));
    }

    @Test
    void reloadReadsEditedConfigAndRestartsTimers() throws Exception {
        // The file is edited on disk and saved without going through the plugin, so only the
        // reload subcommand can bring these values in.
        YamlConfiguration config = file("config.yml");
        config.set("mace.cooldown-seconds", 0);
        config.set("wielder.reveal.enabled", true);
        config.set("wielder.reveal.interval-seconds", 5);
        config.save(new File(plugin.getDataFolder(), "config.yml"));
        // Holding a mace makes Alex a wielder, and wielders are what the reveal timer announces.
        player.getInventory().setItemInMainHand(mace());

        assertEquals("Mace Config reloaded.", run("/maceconfig reload"));
        assertEquals(0, plugin.values().cooldownSeconds);
        // At 20 ticks a second, 100 ticks are five seconds, one full reveal interval, so a timer
        // restarted with the new values has fired by now.
        server.tick(100);
        assertTrue(player.messages.contains("§6Alex §eholds a mace at §7world 0 64 0"));
    }

    @Test
    void setSavesValueAndReloads() {
        assertEquals("mace limit set to 3.", run("/maceconfig set limit 3"));
        assertEquals("mace owner color set to AQUA.", run("/maceconfig set color aqua"));
        // Both the file and the loaded values are checked, so a set that only saves, or only
        // changes memory, fails here.
        assertEquals(3, file("config.yml").getInt("mace.max-count"));
        assertEquals(3, plugin.values().maxCount);
        assertEquals("AQUA", file("config.yml").getString("wielder.color"));
    }

    @Test
    void setRaisesToMinimumsAndRejectsBadValues() {
        // Values below a minimum are raised instead of refused: cooldown -4 becomes 0, and reveal
        // interval 2 becomes 5.
        assertEquals("mace cooldown set to 0.", run("/maceconfig set cooldown -4"));
        assertEquals("reveal interval set to 5.", run("/maceconfig set revealinterval 2"));
        // Each rejected value leaves the file unchanged, which the last two assertions check
        // against the defaults 1 and GOLD.
        assertEquals("Value must be a whole number.", run("/maceconfig set limit lots"));
        // bold is a ChatColor name but a formatting code, so it gets its own message, apart from
        // names that are no ChatColor at all.
        assertEquals("That is not a color.", run("/maceconfig set color bold"));
        assertEquals("Unknown color. Try GOLD, RED, AQUA, GREEN, YELLOW, BLUE, or LIGHT_PURPLE.", run("/maceconfig set color teal"));
        assertEquals("Unknown setting. Use limit, cooldown, revealinterval, or color.", run("/maceconfig set speed 2"));
        assertEquals(1, file("config.yml").getInt("mace.max-count"));
        assertEquals("GOLD", file("config.yml").getString("wielder.color"));
    }

    @Test
    void toggleFlipsSavesAndReloads() {
        // Glow starts on, so one toggle reports false, and toggle names match without regard to
        // case, as FullTitle shows.
        assertEquals("mace wielder glow is now false.", run("/maceconfig toggle glow"));
        // The fallback true in getBoolean makes a missing key fail this check, so the key must
        // really be written as false.
        assertFalse(file("config.yml").getBoolean("wielder.glow.enabled", true));
        assertFalse(plugin.values().glowEnabled);
        assertEquals("all maces crafted title announcement is now false.", run("/maceconfig toggle FullTitle"));
        assertEquals("Unknown toggle.", run("/maceconfig toggle rain"));
    }

    @Test
    void whitelistEditsNormalizedNames() {
        // The name is normalized before use: the minecraft: prefix is dropped and the case
        // lowered, so the reply and the list use plain sharpness.
        assertEquals("Added sharpness to the mace enchant whitelist.", run("/maceconfig whitelist add Minecraft:SHARPNESS"));
        assertEquals("Removed density from the mace enchant whitelist.", run("/maceconfig whitelist remove density"));
        // The listed order shows that a removal keeps the other entries in place and that an add
        // goes on the end.
        assertEquals("Whitelisted mace enchants: breach, wind_burst, smite, bane_of_arthropods, fire_aspect, unbreaking, mending, sharpness",
                run("/maceconfig whitelist list"));
        assertTrue(plugin.values().whitelistedEnchants.contains("sharpness"));
    }

    @Test
    void whitelistAddKeepsNamespacedEntryOnce() {
        // The list is seeded with a namespaced entry, so adding the plain name must count as
        // already present and leave that single entry untouched.
        plugin.setConfigValue("mace.whitelisted-enchants", List.of("minecraft:density"));
        assertEquals("Added density to the mace enchant whitelist.", run("/maceconfig whitelist add density"));
        assertEquals(List.of("minecraft:density"), file("config.yml").getStringList("mace.whitelisted-enchants"));
    }

    @Test
    void enchantLevelCapsOnlyWhitelistedEnchants() {
        // The name is normalized as in whitelist, so the level is stored under density.
        assertEquals("density max level set to 3.", run("/maceconfig enchantlevel minecraft:Density 3"));
        assertEquals(3, plugin.values().enchantMaxLevels.get("density"));
        // A level of 0 is raised to the floor of 1.
        assertEquals("breach max level set to 1.", run("/maceconfig enchantlevel breach 0"));
        assertEquals("That enchantment is not configured as an allowed mace enchant.", run("/maceconfig enchantlevel sharpness 2"));
        // A refused cap for an enchant that is not whitelisted writes no key to the file.
        assertFalse(file("config.yml").contains("mace.enchant-max-levels.sharpness"));
    }

    @Test
    void tabCompletesEachArgument() {
        // Each list holds only the candidates that start with the last argument, in the order the
        // plugin offers them.
        assertEquals(List.of("reload", "refresh"), complete("re"));
        assertEquals(List.of("revealinterval"), complete("set", "rev"));
        assertEquals(List.of("fullchat", "fulltitle"), complete("toggle", "full"));
        assertEquals(List.of("add"), complete("whitelist", "a"));
        assertEquals(List.of("wind_burst"), complete("whitelist", "add", "wi"));
        assertEquals(List.of("bane_of_arthropods", "breach"), complete("enchantlevel", "b"));
        assertEquals(List.of("dark_aqua"), complete("set", "color", "dark_a"));
    }

    @Test
    void guiNeedsPlayer() {
        // The console is not a player, so the GUI is refused with a message.
        server.dispatchCommand(server.getConsoleSender(), "maceconfig gui");
        assertEquals(List.of("Only players can open the GUI."), server.getConsoleSender().messages);
        server.dispatchCommand(player, "/maceconfig gui");
        // Slot 0 of the opened view holds the first toggle, and its name starts with that toggle's
        // config path.
        assertTrue(player.getOpenInventory().getItem(0).getItemMeta().getDisplayName().startsWith("mace.enchantable"));
    }

    private List<String> complete(String... args) {
        // args are the words after the command name, and the last one is the partial word being
        // completed.
        return server.getPluginCommand("maceconfig").tabComplete(player, "maceconfig", args);
    }
}
