/*
 * Tests the plugin's lifecycle and its timed work. Enabling writes config.yml and starts the
 * timers. Each scan makes maces glow in color teams and tints the owner's tab-list name, and the
 * reveal timer announces wielders. Disabling undoes the glow and the names and saves data. One
 * feature that throws is turned off while the rest keep working.
 */
package dev.pritero.maceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

class MaceConfigPluginTest extends ServerTest {
    @Test
    void enableStartsEverythingAndDisableClearsAndSaves() throws Exception {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        player.getInventory().setItemInMainHand(mace());
        // One second of ticks runs a scan, which finds the held mace, counts it and makes Alex
        // glow.
        server.tick(20);
        assertTrue(player.isGlowing());
        assertEquals(1, plugin.craftedCount());

        // Gone, so only the save on disable can bring it back.
        assertTrue(new File(plugin.getDataFolder(), "data.yml").delete());
        // Disabling must clear the glow and put back the untinted tab name.
        server.disablePlugin();
        assertFalse(player.isGlowing());
        assertEquals("Alex", player.getPlayerListName());
        // A new server loaded on the same folder reads data.yml back, so a count of 1 proves that
        // disabling wrote the file.
        MaceConfigPlugin again = (MaceConfigPlugin) new Server(folder).loadPlugin();
        assertEquals(1, again.craftedCount());
    }

    @Test
    void wieldersAndDroppedMacesGlowInColorTeams() {
        // Alex keeps this mace only in a shulker box in the ender chest, yet after the scan he
        // glows and his name is tinted, so stored maces count here.
        player.getEnderChest().setItem(2, TrackingTest.shulkerWith(mace()));
        World world = Bukkit.getWorlds().get(0);
        Item dropped = world.dropItem(new Location(world, 3, 64, 3), mace());
        // Team names follow the color: aqua gives mace_aqua for players and mace_drop_aqua for
        // dropped items, whose entries are entity ids.
        run("/maceconfig set color aqua");
        server.tick(20);
        assertTrue(player.isGlowing());
        assertEquals("§bAlex", player.getPlayerListName());
        assertEquals(Set.of("Alex"), team("mace_aqua").getEntries());
        assertEquals(ChatColor.AQUA, team("mace_aqua").getColor());
        assertTrue(dropped.isGlowing());
        assertEquals(Set.of(dropped.getUniqueId().toString()), team("mace_drop_aqua").getEntries());

        // With glow off, both glows and the player team entries go. The tab-list tint stays while
        // Alex still has the mace and goes only once it is removed.
        run("/maceconfig toggle glow");
        server.tick(20);
        assertFalse(player.isGlowing());
        assertFalse(dropped.isGlowing());
        assertEquals(Set.of(), team("mace_aqua").getEntries());
        assertEquals("§bAlex", player.getPlayerListName());

        player.getEnderChest().setItem(2, null);
        server.tick(20);
        assertEquals("Alex", player.getPlayerListName());
    }

    @Test
    void revealBroadcastsWieldersPositions() {
        // An interval of 5 seconds is 100 ticks, yet no reveal comes, because reveal is off by
        // default.
        run("/maceconfig set revealinterval 5");
        player.getInventory().setItemInOffHand(mace());
        server.tick(100);
        assertFalse(player.messages.stream().anyMatch(message -> message.contains("holds a mace")));

        // Bo has a mace but does not wield it; the limit is lifted so the scan keeps it.
        run("/maceconfig set limit 0");
        server.join("Bo").getEnderChest().setItem(0, mace());
        // Once reveal is on, only Alex, with the mace in his off hand, is named; Bo, whose mace is
        // only in storage, is not.
        run("/maceconfig toggle reveal");
        server.tick(100);
        assertEquals("§6Alex §eholds a mace at §7world 0 64 0", lastMessage());
        assertFalse(player.messages.stream().anyMatch(message -> message.contains("Bo")));
    }

    @Test
    void failingFeatureIsTurnedOffAlone() {
        // Throwing inside safe for GLOW must switch off glow alone: nothing glows and no teams
        // exist, while the scan still counts the mace and commands still answer.
        plugin.safe(Feature.GLOW, () -> {
            throw new IllegalStateException("broken");
        });
        player.getInventory().setItemInMainHand(mace());
        server.tick(20);
        assertFalse(player.isGlowing());
        assertEquals(List.of(), List.copyOf(Bukkit.getScoreboardManager().getMainScoreboard().getTeams()));
        assertEquals(1, plugin.craftedCount());
        assertEquals("mace limit set to 2.", run("/maceconfig set limit 2"));
    }

    private static Team team(String name) {
        return Bukkit.getScoreboardManager().getMainScoreboard().getTeam(name);
    }
}
