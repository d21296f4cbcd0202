/*
 * Turns a pair taken from the queue into a running Match. It rereads config, picks the first arena
 * whose world has no match, builds the Match, and records it under both player IDs and under the
 * arena's world name. The Match gets finishMatch as its callback, which clears those records so
 * the players and the arena become free again. The constructor also registers this manager with
 * the queue manager, which then calls getMatchForPlayer to keep players who are in a match out of
 * the queues.
 */
package me.zalratix.gladiators.Core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.zalratix.gladiators.config.ArenaConfig;
import me.zalratix.gladiators.config.PluginConfig;
import me.zalratix.gladiators.elo.EloService;
import me.zalratix.gladiators.game.Match;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.MessageStyler;
import me.zalratix.gladiators.util.SoundService;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class MatchManager {
    /**
     * Floor on kit selection time: a configured 30 is raised to 60, while 90 stays 90.
     */
    private static final int MIN_KIT_SELECTION_SECONDS = 60;

    private final Plugin plugin;
    private final QueueManager queueManager;
    private final KitManager kitManager;
    private PluginConfig config;
    private final EloService eloService;
    private final SoundService soundService;
    /**
     * Each match appears here twice, once under each player's UUID.
     */
    private final Map<UUID, Match> activeMatches = new HashMap<>();
    /**
     * Keyed by arena world name; a present key marks that arena as busy for selectArena.
     */
    private final Map<String, Match> arenaAssignments = new ConcurrentHashMap<>();

    public MatchManager(Plugin plugin, QueueManager queueManager, PluginConfig config,
                        EloService eloService, KitManager kitManager, SoundService soundService) {
        this.plugin = plugin;
        this.queueManager = queueManager;
        this.kitManager = kitManager;
        this.config = config;
        this.eloService = eloService;
        this.soundService = soundService;

        this.queueManager.setMatchManager(this);
    }

    public void startNewMatch(QueueManager.ReadyMatch readyMatch) {
        if (readyMatch == null) {
            return;
        }
        // Config is reread from disk before each pairing, so arena lists and timers edited while
        // the server runs apply to the next match.
        reloadConfig();
        UUID p1 = readyMatch.playerOne();
        UUID p2 = readyMatch.playerTwo();

        // Refuses to start a second match for a player who already has one.
        if (activeMatches.containsKey(p1) || activeMatches.containsKey(p2)) {
            return;
        }

        ArenaConfig arena = selectArena();
        if (arena == null) {
            Bukkit.getPlayer(p1).sendMessage(MessageStyler.prefixed("No free arena is available right now. You remain in the queue."));
            Bukkit.getPlayer(p2).sendMessage(MessageStyler.prefixed("No free arena is available right now. You remain in the queue."));
            // The poll already took both players out of the queue, so they are added back; their
            // join time restarts, which also restarts ranked range growth.
            queueManager.addPlayerToQueue(p1, readyMatch.queueType());
            queueManager.addPlayerToQueue(p2, readyMatch.queueType());
            return;
        }

        Match match = new Match(
                plugin,
                eloService,
                kitManager,
                arena,
                Math.max(config.kitSelectionSeconds(), MIN_KIT_SELECTION_SECONDS),
                config.fightSeconds(),
            soundService,
                readyMatch.queueType() == QueueType.RANKED,
                p1,
                p2,
                this::finishMatch
        );

        // Registering here makes isPlayerInMatch true for both players and takes the arena out of
        // selectArena's pool.
        activeMatches.put(p1, match);
        activeMatches.put(p2, match);
        arenaAssignments.put(arena.worldName(), match);

        match.start();

        Bukkit.getPlayer(p1).sendMessage(MessageStyler.prefixed("Match starting!"));
        Bukkit.getPlayer(p2).sendMessage(MessageStyler.prefixed("Match starting!"));
    }

    private void finishMatch(Match match) {
        // Removing by value clears both player keys for this match in one pass.
        activeMatches.entrySet().removeIf(entry -> entry.getValue().equals(match));
        arenaAssignments.entrySet().removeIf(entry -> entry.getValue().equals(match));
    }

    public void reloadConfig() {
        plugin.reloadConfig();
        this.config = new PluginConfig(plugin.getConfig());
    }

    public Match getMatchForPlayer(UUID playerId) {
        return activeMatches.get(playerId);
    }

    public boolean isPlayerInMatch(UUID playerId) {
        return activeMatches.containsKey(playerId);
    }

    /**
     * First fit in config order: with arenas A, B and C, and A busy, B is returned; null when all
     * are taken.
     */
    private ArenaConfig selectArena() {
        List<ArenaConfig> arenas = config.arenas();
        for (ArenaConfig arena : arenas) {
            if (!arenaAssignments.containsKey(arena.worldName())) {
                return arena;
            }
        }
        return null;
    }
}
