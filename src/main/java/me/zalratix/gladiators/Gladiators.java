/*
 * Acts as the plugin entry point, building and wiring every service on enable and tearing them
 * down on disable. onEnable runs in a fixed order: load the config, load the arena worlds it
 * names, build the Elo, queue, kit, sound and match services, register the listeners and commands
 * that hold those services, then start a repeating queue task. The plugin also serves as the
 * fallback executor for the kit and suddendeath commands, and it keeps the sudden-death flag that
 * it pushes to the KitManager.
 */
package me.zalratix.gladiators;

import java.util.Objects;

import me.zalratix.gladiators.Commands.AddPlayerToQueueCommand;
import me.zalratix.gladiators.Commands.GladiatorsCommand;
import me.zalratix.gladiators.Commands.RemovePlayerFromQueueCommand;
import me.zalratix.gladiators.Core.MatchManager;
import me.zalratix.gladiators.Core.QueueManager;
import me.zalratix.gladiators.Listener.LeaveListener;
import me.zalratix.gladiators.config.PluginConfig;
import me.zalratix.gladiators.elo.EloService;
import me.zalratix.gladiators.elo.EloStorage;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.listener.ArenaProtectionListener;
import me.zalratix.gladiators.listener.BandageListener;
import me.zalratix.gladiators.listener.MatchListener;
import me.zalratix.gladiators.listener.QueueSignListener;
import me.zalratix.gladiators.tasks.QueueTask;
import me.zalratix.gladiators.util.MessageStyler;
import me.zalratix.gladiators.util.SoundService;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Gladiators extends JavaPlugin implements Listener {

    private KitManager kitManager;
    private PluginConfig pluginConfig;
    private QueueManager queueManager;
    private MatchManager matchManager;
    private EloService eloService;
    private EloStorage eloStorage;
    private BukkitTask queueTask;
    private SoundService soundService;
    /**
     * Sudden death is held only in memory and starts false, so it turns off again on every
     * restart.
     */
    private boolean suddenDeath;

    @Override
    public void onEnable() {
        showLoadingScreen("Booting plugin");
        // This writes the bundled config.yml only if none exists yet, so getConfig reads the
        // server's file when there is one.
        saveDefaultConfig();
        pluginConfig = new PluginConfig(getConfig());
        // Worlds are loaded before setupCore and the listeners, so arena world lookups can succeed
        // once matches start.
        ensureArenaWorldsLoaded();
        // Listeners and commands are built after this because their constructors capture these
        // service references. Running them earlier would pass nulls.
        setupCore();
        registerListeners();
        registerCommands();
        startQueueWatcher();
        showLoadingScreen("Ready for gladiators to enter the arena");
    }


    @Override
    public void onDisable() {
        showLoadingScreen("Shutting down");
        // The null checks cover a startup that failed before setupCore ran, so disabling doesn't
        // throw on top of the original error.
        if (eloStorage != null && eloService != null) {
            eloStorage.save(eloService);
        }
        // Cancelling stops the repeating queue check so it can't run against a disabled plugin.
        if (queueTask != null) {
            queueTask.cancel();
        }
        HandlerList.unregisterAll(this);
    }
    private void setupCore() {
        this.eloStorage = new EloStorage(this);
        // The Elo service has to exist before loadInto can fill it with saved ratings.
        this.eloService = new EloService(
                pluginConfig.defaultElo(),
                pluginConfig.kFactor(),
                pluginConfig.rewardScalePer100Diff(),
                pluginConfig.rewardMaxMultiplier()
        );
        this.eloStorage.loadInto(eloService);
        // The queue manager gets the already-loaded Elo service, so it sees stored ratings from
        // the first tick.
        this.queueManager = new QueueManager(eloService, pluginConfig);
        this.kitManager = new KitManager(this);
        this.soundService = new SoundService(this);
        // MatchManager is built last because it takes every other service as a constructor
        // argument.
        this.matchManager = new MatchManager(this, queueManager, pluginConfig, eloService, kitManager, soundService);
    }

    private void registerListeners() {
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(kitManager, this);
        pluginManager.registerEvents(new MatchListener(matchManager), this);
        pluginManager.registerEvents(new ArenaProtectionListener(pluginConfig.arenaWorldNames()), this);
        pluginManager.registerEvents(new BandageListener(this), this);
        pluginManager.registerEvents(new QueueSignListener(queueManager), this);
        pluginManager.registerEvents(new LeaveListener(queueManager), this);
        pluginManager.registerEvents(this, this);
    }


    private void registerCommands() {
        GladiatorsCommand gladiatorsCommand = new GladiatorsCommand(queueManager, eloService, matchManager);
        // requireNonNull turns a command missing from plugin.yml into an immediate startup failure
        // instead of a later NullPointerException.
        Objects.requireNonNull(getCommand("gladiators")).setExecutor(gladiatorsCommand);
        Objects.requireNonNull(getCommand("gladiators")).setTabCompleter(gladiatorsCommand);
        Objects.requireNonNull(getCommand("leavequeue")).setExecutor(new RemovePlayerFromQueueCommand(queueManager));
        Objects.requireNonNull(getCommand("joinqueue")).setExecutor(new AddPlayerToQueueCommand(queueManager, matchManager));
    }

    private void startQueueWatcher() {
        // The first argument is the delay and the second is the period, both in ticks. At 20 ticks
        // per second, the first run comes after about one second and then repeats about once a
        // second.
        this.queueTask = new QueueTask(queueManager, matchManager).runTaskTimer(this, 20L, 20L);
        showLoadingScreen("Queue watcher active");
    }

    public KitManager getKitManager() {
        return kitManager;
    }

    public SoundService getSoundService() { return soundService; }

    /**
     * The namespace comes from this plugin. For example, key("bandage") gives a key namespaced to
     * the plugin's lowercase name.
     */
    public NamespacedKey key(String value) {
        return new NamespacedKey(this, value);
    }


    private void ensureArenaWorldsLoaded() {
        showLoadingScreen("Preparing arena worlds");
        for (String worldName : pluginConfig.arenaWorldNames()) {
            World world = Bukkit.getWorld(worldName);
            // An already loaded world is reused. Otherwise createWorld loads it from disk or
            // generates it.
            if (world == null) {
                world = Bukkit.createWorld(new WorldCreator(worldName));
                if (world == null) {
                    // A failed world only logs a warning and startup goes on, so teleports into
                    // that arena will fail later.
                    getLogger().warning("Arena-Welt '" + worldName + "' konnte nicht geladen werden. Teleports und Spawns schlagen fehl.");
                }
            }
        }
        showLoadingScreen("Arena worlds ready");
    }

    public boolean isSuddenDeath() { return suddenDeath; }

    /**
     * Each call flips the flag, so two calls in a row put it back where it was. KitManager
     * receives the new value right after the sender is told.
     */
    private void toggleSuddenDeath(CommandSender sender) {
        this.suddenDeath = !this.suddenDeath;
        sender.sendMessage(MessageStyler.prefixed("Sudden Death: " + (suddenDeath ? "enabled" : "disabled")));
        kitManager.handleSuddenDeathChange(suddenDeath);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("kit")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // With no arguments, the kit list opens. Otherwise only the first argument is
                // used, lowercased.
                if (args.length == 0) {
                    kitManager.openKitList(player);
                    return true;
                }
                String id = args[0].toLowerCase();
                // A false return from setKit is treated as an unknown kit id, which leads to the
                // error message below.
                if (kitManager.setKit(player, id)) {
                    return true;
                }
                player.sendMessage(MessageStyler.prefixed("Unknown kit: " + id));
                return true;
            }
            sender.sendMessage(MessageStyler.prefixed("Only players can choose kits."));
            return true;
        }
        if (command.getName().equalsIgnoreCase("suddendeath")) {
            // The suddendeath command checks the gladiators.admin permission itself before
            // toggling.
            if (!sender.hasPermission("gladiators.admin")) {
                sender.sendMessage(MessageStyler.prefixed("You do not have permission to use this command."));
                return true;
            }
            toggleSuddenDeath(sender);
            return true;
        }
        // Returning false for any other command makes Bukkit show that command's usage from
        // plugin.yml.
        return false;
    }

    private void showLoadingScreen(String status) {
        // Logs a one-line status message with the plugin's authors and version.
        PluginDescriptionFile description = getDescription();
        String authors = String.join(", ", description.getAuthors());
        // If plugin.yml lists no authors, the joined string is empty and therefore blank, so the
        // fallback name is printed instead.
        getLogger().info(String.format("[Gladiators Loading Screen] Plugin by %s | Version %s | Status: %s",
                authors.isBlank() ? "arena-maker" : authors,
                description.getVersion(),
                status));
    }
}
