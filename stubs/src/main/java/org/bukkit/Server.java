// Stands in for the Bukkit server: loads the plug-in from plugin.yml, holds players and worlds,
// dispatches commands and advances ticks. main() is a console start with one player.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File pluginsFolder;
    private final List<Player> players = new ArrayList<>();
    /**
     * One fixed world named world; the real server lists each loaded world.
     */
    private final List<World> worlds = List.of(new World("world"));
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Command> commands = new HashMap<>();
    private JavaPlugin plugin;

    public Server(File folder) {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /**
     * A snapshot taken at the call; Bukkit returns a live read-only view of the players.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Matches the name exactly as given; Bukkit's command map lowercases it first.
     */
    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public int broadcastMessage(String message) {
        players.forEach(player -> player.sendMessage(message));
        return players.size();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").trim().split(" +");
        Command command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // Reads plugin.yml from the classpath, creates its main class with its data folder,
    // registers its commands and enables it.
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = Objects.requireNonNull(Server.class.getClassLoader().getResourceAsStream("plugin.yml"))) {
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String name = description.getString("name");
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        ConfigurationSection section = description.getConfigurationSection("commands");
        if (section != null) {
            // Keys are stored as written and aliases are skipped; Bukkit lowercases names and
            // registers aliases too, so a key with capitals here never matches dispatchCommand.
            section.getKeys(false).forEach(command -> commands.put(command, new Command(command)));
        }
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        // Listeners stay registered here; Bukkit also unregisters the plug-in's listeners when
        // disabling it.
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
    }

    public Player join(String name) {
        // Every player starts at 0.5, 64, 0.5 in the one world, where the server uses a saved
        // position or the world spawn.
        Player player = new Player(name, new Location(worlds.get(0), 0.5, 64, 0.5));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    // Advances the server by that many ticks: scheduled tasks run and item cooldowns count down.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            players.forEach(HumanEntity::tickCooldowns);
        }
    }

    // Console start: one player joins, each line typed is run as that player's command, 20 ticks
    // a second pass, and what the player is sent is printed; end of input disables and exits.
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugin();
        Player player = server.join("Steve");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                in.lines().forEach(lines::add);
            } catch (IOException ignored) {
                // Treated as the end of input.
            }
            lines.add(end);
        });
        reader.setDaemon(true);
        reader.start();
        int messages = 0;
        int titles = 0;
        Inventory shown = null;
        for (String line = null; line != end; line = lines.poll(50, TimeUnit.MILLISECONDS)) {
            if (line != null) {
                System.out.println("> " + line);
                server.dispatchCommand(player, line);
            }
            server.tick(1);
            for (; messages < player.messages.size(); messages++) {
                System.out.println(ChatColor.stripColor(player.messages.get(messages)));
            }
            for (; titles < player.titles.size(); titles++) {
                System.out.println("[title] " + ChatColor.stripColor(player.titles.get(titles)));
            }
            if (player.getOpenInventory() != shown) {
                shown = player.getOpenInventory();
                System.out.println("[opened] " + String.join(" | ", Arrays.stream(shown.getContents())
                        .filter(Objects::nonNull).map(item -> ChatColor.stripColor(item.getItemMeta().getDisplayName())).toList()));
            }
        }
        server.disablePlugin();
    }
}
