/*
 * Entry point that connects the command, GUI, listener and tracker to one shared settings snapshot
 * and a data.yml store, and runs three repeating scheduler tasks. Settings are rebuilt from
 * config.yml on each reload. setConfigValue writes a key, saves the file and goes through that
 * same reload, which also restarts the tasks. The timers and commands run inside safe, which turns
 * a thrown error into a shutdown of that one feature. Mace ownership checks are delegated to the
 * tracker. The visual task uses that answer to set glow via main-scoreboard teams and tab-list
 * colors, and to make dropped maces glow.
 */
package dev.pritero.maceconfig;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class MaceConfigPlugin extends JavaPlugin {
    /**
     * Holds the features that have thrown; nothing here removes entries.
     */
    private final Set<Feature> disabledFeatures = EnumSet.noneOf(Feature.class);
    private ConfigValues values;
    private File dataFile;
    private FileConfiguration data;
    /**
     * These handles let startTasks cancel the previous timers before it schedules new ones.
     */
    private BukkitTask visualTask;
    private BukkitTask revealTask;
    private BukkitTask trackingTask;
    private MaceGui gui;
    private MaceTracker tracker;

    @Override
    public void onEnable() {
        // Order matters: values must exist before startTasks reads revealIntervalSeconds, and
        // tracker must be assigned before the listeners and timers can call hasMace.
        saveDefaultConfig();
        loadData();
        reloadValues();
        tracker = new MaceTracker(this);
        gui = new MaceGui(this);

        MaceCommand command = new MaceCommand(this, gui);
        getCommand("maceconfig").setExecutor(command);
        getCommand("maceconfig").setTabCompleter(command);

        Bukkit.getPluginManager().registerEvents(new MaceListener(this), this);
        Bukkit.getPluginManager().registerEvents(gui, this);
        startTasks();
    }

    @Override
    public void onDisable() {
        // Undoes the glow, tab names and team entries that the visual task applied to online
        // players.
        for (Player player : Bukkit.getOnlinePlayers()) {
            clearVisuals(player);
        }
        saveData();
    }

    ConfigValues values() {
        return values;
    }

    MaceTracker tracker() {
        return tracker;
    }

    FileConfiguration data() {
        return data;
    }

    void reloadPluginConfig() {
        // Rereads config.yml from disk, rebuilds values from it, and restarts the timers so a new
        // reveal interval applies.
        reloadConfig();
        reloadValues();
        startTasks();
    }

    void reloadValues() {
        values = ConfigValues.from(getConfig());
    }

    // Runs the action; if it throws, the feature stays disabled for the rest of the session.
    void safe(Feature feature, Runnable action) {
        // A feature that is already disabled skips its action without logging. Because Throwable
        // is caught, errors as well as exceptions disable the feature.
        if (disabledFeatures.contains(feature)) {
            return;
        }
        try {
            action.run();
        } catch (Throwable throwable) {
            disabledFeatures.add(feature);
            getLogger().severe("Feature " + feature.name().toLowerCase() + " failed and was disabled for this session.");
            throwable.printStackTrace();
        }
    }

    boolean isMace(ItemStack stack) {
        // Matches on material type alone. A null stack is not a mace.
        return stack != null && stack.getType() == Material.MACE;
    }

    boolean isWieldingMace(Player player) {
        // A mace in either the main hand or the off hand counts.
        return isMace(player.getInventory().getItemInMainHand()) || isMace(player.getInventory().getItemInOffHand());
    }

    boolean hasMace(Player player) {
        return tracker.hasMace(player);
    }

    int craftedCount() {
        return tracker.trackedCount();
    }

    void incrementCraftedCount() {
        saveData();
    }

    void setConfigValue(String path, Object value) {
        // Saves immediately, then runs the full reload, which rereads the just-saved file,
        // rebuilds values and restarts all three timers.
        getConfig().set(path, value);
        saveConfig();
        reloadPluginConfig();
    }

    void announce(String key, Player actor) {
        announce(key, actor, Map.of());
    }

    void announce(String key, Player actor, Map<String, String> placeholders) {
        // A missing or blank template renders as an empty string, which silences that announcement
        // entirely.
        String legacy = renderMessage(key, actor, placeholders);
        if (legacy.isBlank()) {
            return;
        }
        // cooldown-blocked and enchant-blocked go only to the acting player and are dropped when
        // actor is null. They bypass the chat and title switches.
        if (isActorOnlyMessage(key)) {
            if (actor != null) {
                actor.sendMessage(legacy);
            }
            return;
        }
        if (shouldBroadcastChat(key)) {
            Bukkit.broadcastMessage(legacy);
        }
        if (shouldBroadcastTitle(key)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The rendered text becomes the title with an empty subtitle. The fade-in, stay
                // and fade-out times are 10, 70 and 15 ticks, i.e. 0.5, 3.5 and 0.75 seconds.
                player.sendTitle(legacy, "", 10, 70, 15);
            }
        }
    }

    private boolean shouldBroadcastChat(String key) {
        return switch (key) {
            case "mace-crafted" -> values.maceCraftedChatAnnouncement;
            case "all-maces-crafted" -> values.allMacesCraftedChatAnnouncement;
            // Position reveals have no chat switch of their own; the reveal task gates them with
            // revealEnabled instead.
            case "position-reveal" -> true;
            default -> false;
        };
    }

    private boolean shouldBroadcastTitle(String key) {
        return "all-maces-crafted".equals(key) && values.allMacesCraftedTitleAnnouncement;
    }

    private boolean isActorOnlyMessage(String key) {
        return "cooldown-blocked".equals(key) || "enchant-blocked".equals(key);
    }

    String renderMessage(String key, Player actor, Map<String, String> placeholders) {
        String raw = getConfig().getString("announcements.messages." + key, "");
        if (raw.isBlank()) {
            return "";
        }
        // Explicit placeholders are applied first. {player} is filled in afterwards and only when
        // an actor is given; otherwise it stays literal.
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            raw = raw.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        if (actor != null) {
            raw = raw.replace("{player}", actor.getName());
        }
        // Maps the supported tag-style colors to legacy '&' codes before translating them.
        return ChatColor.translateAlternateColorCodes('&', raw
                .replace("<green>", "&a")
                .replace("<red>", "&c")
                .replace("<yellow>", "&e")
                .replace("<gold>", "&6")
                .replace("<gray>", "&7"));
    }

    void updateVisuals(Player player) {
        // hasMace is queried separately for glow and for the tab name, so the tracker is consulted
        // twice per player on each update.
        if (values.glowEnabled && hasMace(player)) {
            applyGlow(player);
        } else {
            player.setGlowing(false);
            removeFromGlowTeams(player);
        }

        if (values.tabEnabled && hasMace(player)) {
            // Prefixing the ChatColor puts its color code before the name. Passing null resets the
            // tab name to the default.
            player.setPlayerListName(values.ownerColor + player.getName());
        } else {
            player.setPlayerListName(null);
        }
    }

    void clearVisuals(Player player) {
        player.setGlowing(false);
        player.setPlayerListName(null);
        removeFromGlowTeams(player);
    }

    private void applyGlow(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        ChatColor color = values.ownerColor;
        // There is one team per color, e.g. mace_gold, because the client colors an entity's glow
        // by its team.
        String teamName = "mace_" + color.name().toLowerCase();
        Team team = scoreboard.getTeam(teamName);
        if (team == null) {
            team = scoreboard.registerNewTeam(teamName);
        }
        team.setColor(color);
        // Clears the player from every mace_ team first, so after a color change they end up only
        // in the new color's team.
        removeFromGlowTeams(player);
        team.addEntry(player.getName());
        player.setGlowing(true);
    }

    private void removeFromGlowTeams(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        for (Team team : scoreboard.getTeams()) {
            // This prefix also matches the mace_drop_ teams used for dropped items.
            if (team.getName().startsWith("mace_")) {
                team.removeEntry(player.getName());
            }
        }
    }

    private void startTasks() {
        // Cancelling first keeps repeated reloads from stacking duplicate timers.
        if (visualTask != null) {
            visualTask.cancel();
        }
        if (revealTask != null) {
            revealTask.cancel();
        }
        if (trackingTask != null) {
            trackingTask.cancel();
        }

        // Runs every 20 ticks (1 second), after a 1-second delay. A failure disables GLOW, which
        // also stops tab-list updates because both run in this task.
        visualTask = Bukkit.getScheduler().runTaskTimer(this, () -> safe(Feature.GLOW, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                updateVisuals(player);
            }
            updateDroppedMaceGlow();
        }), 20L, 20L);

        // For example, the default 300 seconds gives 6000 ticks. The 5-second floor keeps the
        // period at 100 ticks or more.
        long revealTicks = values.revealIntervalSeconds * 20L;
        revealTask = Bukkit.getScheduler().runTaskTimer(this, () -> safe(Feature.REVEAL, () -> {
            // The timer keeps running while reveal is off and is checked on every run.
            if (!values.revealEnabled) {
                return;
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Uses the held-item check rather than hasMace, so only players currently holding
                // a mace are revealed.
                if (!isWieldingMace(player)) {
                    continue;
                }
                announce("position-reveal", player, Map.of(
                        "world", player.getWorld().getName(),
                        "x", Integer.toString(player.getLocation().getBlockX()),
                        "y", Integer.toString(player.getLocation().getBlockY()),
                        "z", Integer.toString(player.getLocation().getBlockZ())));
            }
        }), revealTicks, revealTicks);

        // The tracker scan starts after 40 ticks (2 seconds) and repeats every 600 ticks (30
        // seconds).
        trackingTask = Bukkit.getScheduler().runTaskTimer(this, () -> safe(Feature.TRACKING, () -> tracker.scanOnlinePlayers()), 40L, 600L);
    }

    private void updateDroppedMaceGlow() {
        // Each second, scans every loaded Item entity in every world.
        for (World world : Bukkit.getWorlds()) {
            for (Item item : world.getEntitiesByClass(Item.class)) {
                if (!isMace(item.getItemStack())) {
                    continue;
                }
                if (values.glowEnabled) {
                    applyEntityGlow(item, values.ownerColor);
                } else {
                    item.setGlowing(false);
                    removeEntityFromGlowTeams(item);
                }
            }
        }
    }

    private void applyEntityGlow(Item item, ChatColor color) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        // Dropped items use separate mace_drop_ teams keyed by entity UUID, because items have no
        // player name to add as an entry.
        String teamName = "mace_drop_" + color.name().toLowerCase();
        Team team = scoreboard.getTeam(teamName);
        if (team == null) {
            team = scoreboard.registerNewTeam(teamName);
        }
        team.setColor(color);
        removeEntityFromGlowTeams(item);
        team.addEntry(item.getUniqueId().toString());
        item.setGlowing(true);
    }

    private void removeEntityFromGlowTeams(Item item) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        for (Team team : scoreboard.getTeams()) {
            if (team.getName().startsWith("mace_drop_")) {
                team.removeEntry(item.getUniqueId().toString());
            }
        }
    }

    private void loadData() {
        dataFile = new File(getDataFolder(), "data.yml");
        // Only the plugin folder is created here. loadConfiguration gives an empty configuration
        // for a missing file, and saveData writes the file.
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
    }

    void saveData() {
        try {
            // Save failures are logged rather than thrown, so callers such as onDisable carry on.
            data.save(dataFile);
        } catch (IOException ex) {
            getLogger().severe("Failed to save data.yml");
            ex.printStackTrace();
        }
    }
}
