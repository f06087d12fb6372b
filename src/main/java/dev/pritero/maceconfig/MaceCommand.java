/*
 * Implements the /maceconfig command and its tab completion, for changing plugin settings at
 * runtime. onCommand runs each invocation inside the plugin's COMMANDS safety wrapper and
 * dispatches on the first argument. Setting changes go through setValue, toggle or the whitelist
 * handler into plugin.setConfigValue, which saves the file and reloads settings and tasks. Numbers
 * are clamped here before writing, using the same floors ConfigValues applies on read. Each
 * handler reports its outcome to the sender as a chat message.
 */
package dev.pritero.maceconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

final class MaceCommand implements CommandExecutor, TabCompleter {
    private final MaceConfigPlugin plugin;
    private final MaceGui gui;

    MaceCommand(MaceConfigPlugin plugin, MaceGui gui) {
        this.plugin = plugin;
        this.gui = gui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true means the server never prints the command's registered usage line; handle
        // sends its own usage text instead. If a handler throws, COMMANDS is disabled and later
        // invocations do nothing.
        plugin.safe(Feature.COMMANDS, () -> handle(sender, args));
        return true;
    }

    private void handle(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendUsage(sender);
            return;
        }

        // Subcommand names are matched case-insensitively. An unknown name falls back to the
        // general usage message.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload" -> {
                plugin.reloadPluginConfig();
                sender.sendMessage("Mace Config reloaded.");
            }
            case "refresh" -> handleRefresh(sender);
            case "gui" -> {
                // gui.open takes a Player, so other sender types, such as the console, are refused
                // here.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("Only players can open the GUI.");
                    return;
                }
                gui.open(player);
            }
            case "set" -> handleSet(sender, args);
            case "toggle" -> handleToggle(sender, args);
            case "whitelist" -> handleWhitelist(sender, args);
            case "enchantlevel" -> handleEnchantLevel(sender, args);
            default -> sendUsage(sender);
        }
    }

    private void handleRefresh(CommandSender sender) {
        // Delegates the recount to the tracker and reports the number it returns.
        int count = plugin.tracker().refreshOnlineCount();
        sender.sendMessage("Mace crafting limit refreshed from online player storage. Tracked maces: " + count + ".");
    }

    private void handleSet(CommandSender sender, String[] args) {
        // Every setting needs both a name and a value, e.g. /maceconfig set limit 3.
        if (args.length < 3) {
            sender.sendMessage("Usage: /maceconfig set <limit|cooldown|revealinterval|color> <value>");
            return;
        }
        switch (args[1].toLowerCase(Locale.ROOT)) {
            // The minimums passed here match the floors in ConfigValues.from: 0 for limit and
            // cooldown, and 5 for the reveal interval. For example, revealinterval 2 is stored as
            // 5.
            case "limit" -> setInt(sender, "mace.max-count", args[2], 0, "mace limit");
            case "cooldown" -> setInt(sender, "mace.cooldown-seconds", args[2], 0, "mace cooldown");
            case "revealinterval" -> setInt(sender, "wielder.reveal.interval-seconds", args[2], 5, "reveal interval");
            case "color" -> setColor(sender, "wielder.color", args[2], "mace owner color");
            default -> sender.sendMessage("Unknown setting. Use limit, cooldown, revealinterval, or color.");
        }
    }

    private void handleToggle(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage("Usage: /maceconfig toggle <enchantable|glow|tab|reveal|craftedchat|fullchat|fulltitle>");
            return;
        }
        // Each toggle flips the boolean currently stored at that path in the live config.
        switch (args[1].toLowerCase(Locale.ROOT)) {
            case "enchantable" -> toggle(sender, "mace.enchantable", "mace enchantable");
            case "glow" -> toggle(sender, "wielder.glow.enabled", "mace wielder glow");
            case "tab" -> toggle(sender, "wielder.tab-list.enabled", "mace wielder tab color");
            case "reveal" -> toggle(sender, "wielder.reveal.enabled", "mace wielder position reveal");
            case "craftedchat" -> toggle(sender, "announcements.mace-crafted.chat-enabled", "mace crafted chat announcement");
            case "fullchat" -> toggle(sender, "announcements.all-maces-crafted.chat-enabled", "all maces crafted chat announcement");
            case "fulltitle" -> toggle(sender, "announcements.all-maces-crafted.title-enabled", "all maces crafted title announcement");
            default -> sender.sendMessage("Unknown toggle.");
        }
    }

    private void handleEnchantLevel(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage("Usage: /maceconfig enchantlevel <enchantment> <max-level>");
            return;
        }
        // The name is normalized before the whitelist check, so "minecraft:sharpness" matches a
        // whitelisted "sharpness". The normalized form then becomes the key under
        // mace.enchant-max-levels.
        String enchant = ConfigValues.normalizeEnchant(args[1]);
        // Checks against the loaded snapshot in plugin.values(), not the raw config list.
        if (!plugin.values().whitelistedEnchants.contains(enchant)) {
            sender.sendMessage("That enchantment is not configured as an allowed mace enchant.");
            return;
        }
        // The minimum of 1 matches the floor ConfigValues applies to enchant levels, so 0 is
        // written as 1.
        setInt(sender, "mace.enchant-max-levels." + enchant, args[2], 1, enchant + " max level");
    }

    private void handleWhitelist(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage("Usage: /maceconfig whitelist <add|remove|list> [enchantment]");
            return;
        }
        // Works on a mutable copy of the raw config list, whose entries may not be normalized. The
        // copy is written back whole.
        List<String> list = new ArrayList<>(plugin.getConfig().getStringList("mace.whitelisted-enchants"));
        switch (args[1].toLowerCase(Locale.ROOT)) {
            // Prints entries exactly as stored, without normalization.
            case "list" -> sender.sendMessage("Whitelisted mace enchants: " + String.join(", ", list));
            case "add" -> {
                if (args.length < 3) {
                    sender.sendMessage("Usage: /maceconfig whitelist add <enchantment>");
                    return;
                }
                String enchant = ConfigValues.normalizeEnchant(args[2]);
                // Compares normalized entries, like remove, so "minecraft:x" already counts as "x".
                if (list.stream().noneMatch(value -> ConfigValues.normalizeEnchant(value).equals(enchant))) {
                    // New entries are stored in normalized form. The config is saved and reloaded
                    // only when something was added, but the success message is sent either way,
                    // including for duplicates.
                    list.add(enchant);
                    plugin.setConfigValue("mace.whitelisted-enchants", list);
                }
                sender.sendMessage("Added " + enchant + " to the mace enchant whitelist.");
            }
            case "remove" -> {
                if (args.length < 3) {
                    sender.sendMessage("Usage: /maceconfig whitelist remove <enchantment>");
                    return;
                }
                String enchant = ConfigValues.normalizeEnchant(args[2]);
                // Removes every stored entry that normalizes to the given name, so both
                // "minecraft:x" and "X" are removed. The list is saved even when nothing matched.
                list.removeIf(value -> ConfigValues.normalizeEnchant(value).equals(enchant));
                plugin.setConfigValue("mace.whitelisted-enchants", list);
                sender.sendMessage("Removed " + enchant + " from the mace enchant whitelist.");
            }
            default -> sender.sendMessage("Usage: /maceconfig whitelist <add|remove|list> [enchantment]");
        }
    }

    private void toggle(CommandSender sender, String path, String name) {
        // Flips the value read from the live config, writes it back, and echoes the new value to
        // the sender.
        boolean value = !plugin.getConfig().getBoolean(path);
        plugin.setConfigValue(path, value);
        sender.sendMessage(name + " is now " + value + ".");
    }

    private void setInt(CommandSender sender, String path, String rawValue, int min, String name) {
        int value;
        try {
            // Only whole numbers are accepted. Input such as "3.5" or text is rejected without
            // writing anything.
            value = Integer.parseInt(rawValue);
        } catch (NumberFormatException ex) {
            sender.sendMessage("Value must be a whole number.");
            return;
        }
        // Values below the minimum are raised to it rather than rejected. The sender sees the
        // clamped value.
        setValue(sender, path, Math.max(min, value), name);
    }

    private void setColor(CommandSender sender, String path, String rawValue, String name) {
        // parseColor has already told the sender why whenever it returns null.
        ChatColor color = parseColor(sender, rawValue);
        if (color == null) {
            return;
        }
        // Stores the enum constant name, e.g. "aqua" is written as "AQUA", which ConfigValues
        // parses back the same way.
        setValue(sender, path, color.name(), name);
    }

    /**
     * Unlike ConfigValues.parseColor, this reports errors to the sender and returns null instead
     * of falling back to a default.
     */
    private ChatColor parseColor(CommandSender sender, String rawValue) {
        try {
            ChatColor color = ChatColor.valueOf(rawValue.trim().toUpperCase(Locale.ROOT));
            if (!color.isColor()) {
                sender.sendMessage("That is not a color.");
                return null;
            }
            return color;
        } catch (IllegalArgumentException ex) {
            sender.sendMessage("Unknown color. Try GOLD, RED, AQUA, GREEN, YELLOW, BLUE, or LIGHT_PURPLE.");
            return null;
        }
    }

    private void setValue(CommandSender sender, String path, Object value, String name) {
        // setConfigValue also reloads settings and restarts the scheduled tasks, so the change
        // takes effect at once.
        plugin.setConfigValue(path, value);
        sender.sendMessage(name + " set to " + value + ".");
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage("Usage: /maceconfig <reload|refresh|gui|set|toggle|whitelist|enchantlevel>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args holds the words typed so far, including the partial last one. A length of 1 means
        // the subcommand itself is being typed.
        if (args.length == 1) {
            return filter(args[0], List.of("reload", "refresh", "gui", "set", "toggle", "whitelist", "enchantlevel"));
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("set")) {
            return filter(args[1], List.of("limit", "cooldown", "revealinterval", "color"));
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("toggle")) {
            return filter(args[1], List.of("enchantable", "glow", "tab", "reveal", "craftedchat", "fullchat", "fulltitle"));
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("whitelist")) {
            return filter(args[1], List.of("add", "remove", "list"));
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("whitelist")) {
            // Offers each enchantment's key without its namespace, e.g. "sharpness", which matches
            // the normalized form stored in the whitelist.
            return filter(args[2], Arrays.stream(Enchantment.values()).map(enchantment -> enchantment.getKey().getKey()).toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("enchantlevel")) {
            // Offers only names that are currently whitelisted, sorted, because handleEnchantLevel
            // rejects all others.
            return filter(args[1], plugin.values().whitelistedEnchants.stream().sorted().toList());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("color")) {
            return filter(args[args.length - 1], colorNames());
        }
        return List.of();
    }

    /**
     * Lists only true colors in lowercase, e.g. "gold" or "light_purple". parseColor uppercases
     * its input, so these names are accepted.
     */
    private List<String> colorNames() {
        return Arrays.stream(ChatColor.values())
                .filter(ChatColor::isColor)
                .map(Enum::name)
                .map(String::toLowerCase)
                .toList();
    }

    private List<String> filter(String input, List<String> values) {
        // Only the input is lowercased, which is enough because every candidate list here is
        // already lowercase. An empty input matches every candidate.
        String lower = input.toLowerCase(Locale.ROOT);
        return values.stream().filter(value -> value.startsWith(lower)).toList();
    }
}
