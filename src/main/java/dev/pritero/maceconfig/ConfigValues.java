/*
 * Reads the plugin's YAML configuration into a snapshot of typed settings, clamping numbers to
 * safe floors and falling back to defaults for missing keys. from builds a fresh instance on each
 * call, so a reload replaces the whole snapshot. Enchantment names pass through normalizeEnchant
 * both here and in the command handlers, so stored keys and typed input compare equal.
 */
package dev.pritero.maceconfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

final class ConfigValues {
    int maxCount;
    int cooldownSeconds;
    boolean enchantable;
    Set<String> whitelistedEnchants;
    Map<String, Integer> enchantMaxLevels;
    boolean glowEnabled;
    boolean tabEnabled;
    ChatColor ownerColor;
    boolean revealEnabled;
    int revealIntervalSeconds;
    boolean maceCraftedChatAnnouncement;
    boolean allMacesCraftedChatAnnouncement;
    boolean allMacesCraftedTitleAnnouncement;

    static ConfigValues from(FileConfiguration config) {
        ConfigValues values = new ConfigValues();
        // Negative values are raised to zero, e.g. a configured -3 becomes 0. A missing key gives
        // 1 for the limit and 30 for the cooldown.
        values.maxCount = Math.max(0, config.getInt("mace.max-count", 1));
        values.cooldownSeconds = Math.max(0, config.getInt("mace.cooldown-seconds", 30));
        values.enchantable = config.getBoolean("mace.enchantable", true);
        values.whitelistedEnchants = new HashSet<>();
        for (String enchant : config.getStringList("mace.whitelisted-enchants")) {
            values.whitelistedEnchants.add(normalizeEnchant(enchant));
        }
        values.enchantMaxLevels = new HashMap<>();
        ConfigurationSection levels = config.getConfigurationSection("mace.enchant-max-levels");
        if (levels != null) {
            for (String enchant : levels.getKeys(false)) {
                // Each key is normalized, so "minecraft:sharpness" and "sharpness" share one entry
                // and the later key wins. Levels below 1 are raised to 1, e.g. 0 becomes 1.
                values.enchantMaxLevels.put(normalizeEnchant(enchant), Math.max(1, levels.getInt(enchant)));
            }
        }
        values.glowEnabled = config.getBoolean("wielder.glow.enabled", true);
        values.tabEnabled = config.getBoolean("wielder.tab-list.enabled", true);
        // The wielder.color key takes precedence; when it is absent, wielder.glow.color is used,
        // then GOLD. The string is resolved by parseColor below.
        values.ownerColor = parseColor(config.getString("wielder.color", config.getString("wielder.glow.color", "GOLD")), ChatColor.GOLD);
        values.revealEnabled = config.getBoolean("wielder.reveal.enabled", false);
        // The floor is 5 seconds, so a configured 2 becomes 5. The plugin multiplies this value by
        // 20 to get scheduler ticks.
        values.revealIntervalSeconds = Math.max(5, config.getInt("wielder.reveal.interval-seconds", 300));
        values.maceCraftedChatAnnouncement = config.getBoolean("announcements.mace-crafted.chat-enabled", true);
        values.allMacesCraftedChatAnnouncement = config.getBoolean("announcements.all-maces-crafted.chat-enabled", true);
        values.allMacesCraftedTitleAnnouncement = config.getBoolean("announcements.all-maces-crafted.title-enabled", true);
        return values;
    }

    // Lowercases the key and strips any namespace prefix such as "minecraft:".
    static String normalizeEnchant(String enchant) {
        // A null name becomes the empty string. Only the text after the first colon is kept, so
        // "a:b:c" yields "b:c".
        String key = enchant == null ? "" : enchant.trim().toLowerCase(Locale.ROOT);
        int colon = key.indexOf(':');
        return colon >= 0 ? key.substring(colon + 1) : key;
    }

    /**
     * Accepts only ChatColor constants that are real colors, matched case-insensitively after
     * trimming. For example, " red " gives RED, while a format code such as BOLD, or an unknown
     * name, returns the fallback instead of throwing.
     */
    private static ChatColor parseColor(String raw, ChatColor fallback) {
        if (raw == null) {
            return fallback;
        }
        try {
            ChatColor color = ChatColor.valueOf(raw.trim().toUpperCase(Locale.ROOT));
            return color.isColor() ? color : fallback;
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }
}
