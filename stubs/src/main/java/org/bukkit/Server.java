// Part of the stand-in for the Paper server: the server itself. It loads plugins the way a server does,
// keeps worlds, players and entities, runs the scheduler tick by tick and prints what players are told.
package org.bukkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final File root;
    final Map<String, World> worlds = new LinkedHashMap<>();
    final Map<UUID, Player> players = new LinkedHashMap<>();
    final Map<UUID, String> knownNames = new HashMap<>();
    /** What was saved of each player who left, until the server stops. */
    final Map<UUID, Player> saved = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<BossBar> bossBars = new ArrayList<>();
    public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    /** Every line printed, and the faults that plugin code threw. */
    public final List<String> output = new ArrayList<>();
    public final List<Throwable> errors = new ArrayList<>();
    public boolean echo = true;

    public Server(File root) {
        this.root = root;
        Bukkit.server = this;
        readNames();
        worlds.put("world", new World("world"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void print(String line) {
        String plain = line.replaceAll("§.", "");
        output.add(plain);
        if (echo) {
            System.out.println(plain);
        }
    }

    public void error(String what, Throwable fault) {
        errors.add(fault);
        print("[ERROR] " + what + ": " + fault);
        if (echo) {
            fault.printStackTrace(System.out);
        }
    }

    /** Loads every jar in plugins/. */
    public void loadPlugins() {
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loadPlugin(jar);
        }
    }

    /**
     * Loads a plugin jar, or a folder of classes, through its plugin.yml and enables it. Classes the
     * server's own class path already holds come from there, as a test run has them.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File source) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, Server.class.getClassLoader());
            Map<String, Object> yml;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                yml = new Yaml().load(in);
            }
            PluginDescriptionFile description = new PluginDescriptionFile(yml);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(root, "plugins/" + description.getName()));
            ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, settings) ->
                    commands.put(name.toLowerCase(), new PluginCommand(name, plugin,
                            settings == null ? "" : String.valueOf(settings.getOrDefault("usage", "")))));
            plugins.add(plugin);
            print("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
            plugin.onEnable();
            return plugin;
        } catch (Exception | LinkageError e) {
            error("Could not load " + source, e);
            return null;
        }
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            print("[INFO] Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                error("Error disabling " + plugin.getName(), e);
            }
            pluginManager.unregister(plugin);
            scheduler.cancelTasks(plugin);
        }
        plugins.clear();
    }

    /** One server tick: scheduled tasks, then effect durations. */
    public void tick() {
        scheduler.tick();
        for (Entity entity : List.copyOf(entities)) {
            if (entity instanceof LivingEntity living) {
                living.tickEffects();
            }
        }
    }

    public World getFirstWorld() {
        return worlds.values().iterator().next();
    }

    public Player getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * A player joins at the spawn of the first world, or as saved when they last left; the same
     * name always has the same id.
     */
    public Player join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        if (players.containsKey(id)) {
            throw new IllegalStateException(name + " is already online");
        }
        Player player = new Player(id, name, op);
        player.teleport(getFirstWorld().getSpawnLocation());
        if (saved.containsKey(id)) {
            player.load(saved.get(id));
        }
        player.setScoreboard(scoreboardManager.getMainScoreboard());
        players.put(id, player);
        knownNames.put(id, name);
        writeNames();
        entities.add(player);
        print(name + " joined the game");
        return player;
    }

    /** The names of players who have played here, kept in usercache.yml across restarts. */
    private void readNames() {
        try (Reader in = new FileReader(new File(root, "usercache.yml"), StandardCharsets.UTF_8)) {
            Map<String, String> names = new Yaml().load(in);
            names.forEach((id, name) -> knownNames.put(UUID.fromString(id), name));
        } catch (FileNotFoundException e) {
            // No one has played here yet.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeNames() {
        Map<String, String> names = new LinkedHashMap<>();
        knownNames.forEach((id, name) -> names.put(id.toString(), name));
        try {
            Files.writeString(new File(root, "usercache.yml").toPath(), new Yaml().dump(names));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** As on a server, the player is saved once the quit event has run; later changes are lost. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        Player copy = new Player(player.getUniqueId(), player.getName(), false);
        copy.load(player);
        saved.put(player.getUniqueId(), copy);
        players.remove(player.getUniqueId());
        entities.remove(player);
        print(player.getName() + " left the game");
    }

    /** Runs a command line ("/name args") for the sender; a false result prints the command's usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        CommandExecutor executor = command.getExecutor();
        try {
            if (!executor.onCommand(sender, command, words[0], args)) {
                for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                    sender.sendMessage(usage);
                }
            }
        } catch (RuntimeException e) {
            error("Unhandled exception executing command '" + words[0] + "' in plugin " + command.getPlugin().getName(), e);
        }
    }

    /** The suggestions for the last word; player names when the command has no completer or it answers null. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) {
            return List.of();
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> suggestions = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (suggestions == null) {
            String prefix = args[args.length - 1].toLowerCase();
            suggestions = players.values().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(prefix)).toList();
        }
        return suggestions;
    }
}
