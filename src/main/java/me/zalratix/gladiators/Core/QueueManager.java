/*
 * Keeps one waiting list per queue type and pairs players off. Each join records the time of
 * entry, and a player sits in at most one queue, since joining another moves them. pollReadyMatch
 * tries ranked first, then normal. Each poll first drops offline players and players already in a
 * match, using the MatchManager given through setMatchManager. Normal play pairs the two oldest
 * entries. Ranked play picks the pair with the smallest rating gap that fits a range that widens
 * with waiting time.
 */
package me.zalratix.gladiators.Core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.zalratix.gladiators.config.PluginConfig;
import me.zalratix.gladiators.elo.EloService;
import me.zalratix.gladiators.game.Match;
import me.zalratix.gladiators.util.MessageStyler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class QueueManager {
    /**
     * Result of a poll; both players have already been removed from their queue.
     */
    public record ReadyMatch(QueueType queueType, UUID playerOne, UUID playerTwo) {}
    /**
     * joinedAt is in epoch milliseconds and drives both ranked ordering and range growth.
     */
    private record QueueEntry(UUID playerId, long joinedAt) {}
    private final Map<QueueType, List<QueueEntry>> queues = new EnumMap<>(QueueType.class);
    private final EloService eloService;
    /**
     * Matchmaking settings are read once here and are not refreshed when MatchManager reloads its
     * config.
     */
    private final int startRange;
    private final int rangeStep;
    private final int expandSeconds;
    private final int maxRange;
    /**
     * Set after construction by MatchManager; until then, isPlayerInActiveMatch reports false for
     * everyone.
     */
    private MatchManager matchManager;

    public QueueManager(EloService eloService, PluginConfig config) {
        this.eloService = eloService;
        this.startRange = config.matchmakingStartRange();
        this.rangeStep = config.matchmakingRangeStep();
        this.expandSeconds = config.matchmakingExpandSeconds();
        this.maxRange = config.matchmakingMaxRange();
        for (QueueType type : QueueType.values()) {
            queues.put(type, new ArrayList<>());
        }
    }

    public void setMatchManager(MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    public void addPlayerToQueue(UUID uuid, QueueType queueType) {
        if (isPlayerInActiveMatch(uuid)) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendMessage(MessageStyler.prefixed("You cannot join a queue while in an active match."));
            }
            return;
        }

        QueueType currentQueue = getQueueType(uuid);
        // Joining the same queue again is refused, which keeps the original join time.
        if (currentQueue == queueType) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendMessage(MessageStyler.prefixed("You are already in the " + queueLabel(queueType) + " queue."));
            }
            return;
        }

        // Silent removal clears any other queue, turning the join into a swap.
        removePlayerFromQueue(uuid, false);
        queues.get(queueType).add(new QueueEntry(uuid, System.currentTimeMillis()));

        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            if (currentQueue != null) {
                player.sendMessage(MessageStyler.prefixed("Swapped from the " + queueLabel(currentQueue) + " queue to the " + queueLabel(queueType) + " queue."));
            } else {
                player.sendMessage(MessageStyler.prefixed("Joined the " + queueLabel(queueType) + " queue."));
            }
        }
    }

    public void removePlayerFromQueue(UUID uuid) {
        removePlayerFromQueue(uuid, true);
    }

    private void removePlayerFromQueue(UUID uuid, boolean notify) {
        boolean removed = false;
        for (List<QueueEntry> queue : queues.values()) {
            // The OR keeps removed true if any queue held the player.
            removed |= queue.removeIf(entry -> entry.playerId().equals(uuid));
        }

        if (!notify) {
            return;
        }

        Player player = Bukkit.getPlayer(uuid);
        if (player != null && removed) {
            player.sendMessage(MessageStyler.prefixed("You have been removed from the queue."));
        } else if (player != null) {
            player.sendMessage(MessageStyler.prefixed("You are not currently in a queue."));
        }
    }

    public ReadyMatch pollReadyMatch() {
        ReadyMatch rankedMatch = pollReadyMatch(QueueType.RANKED);
        if (rankedMatch != null) {
            return rankedMatch;
        }
        return pollReadyMatch(QueueType.NORMAL);
    }

    public boolean isPlayerInQueue(UUID uuid) {
        return getQueueType(uuid) != null;
    }

    private boolean isPlayerInActiveMatch(UUID uuid) {
        Match match = matchManager != null ? matchManager.getMatchForPlayer(uuid) : null;
        return match != null;
    }

    /**
     * Scans every queue; returns null when the player is in none.
     */
    private QueueType getQueueType(UUID uuid) {
        return queues.entrySet().stream()
                .filter(entry -> entry.getValue().stream()
                        .anyMatch(queueEntry -> queueEntry.playerId().equals(uuid)))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    private ReadyMatch pollReadyMatch(QueueType queueType) {
        if (queueType == QueueType.RANKED) {
            return pollRankedMatch();
        }
        return pollSimpleMatch(queueType);
    }

    private ReadyMatch pollSimpleMatch(QueueType queueType) {
        List<QueueEntry> queue = queues.get(queueType);
        cleanQueue(queue);
        if (queue.size() < 2) {
            return null;
        }
        // Entries are appended on join, so index 0 is the player who has waited longest.
        QueueEntry first = queue.remove(0);
        QueueEntry second = queue.remove(0);
        return new ReadyMatch(queueType, first.playerId(), second.playerId());
    }

    private ReadyMatch pollRankedMatch() {
        List<QueueEntry> queue = queues.get(QueueType.RANKED);
        cleanQueue(queue);
        if (queue.size() < 2) {
            return null;
        }

        long now = System.currentTimeMillis();
        // Sorting by join time means that, of equal gaps, the earliest pair found wins, because
        // only a strictly smaller diff replaces the best.
        queue.sort(Comparator.comparingLong(QueueEntry::joinedAt));

        QueueEntry bestA = null;
        QueueEntry bestB = null;
        int bestDiff = Integer.MAX_VALUE;

        for (int i = 0; i < queue.size(); i++) {
            QueueEntry entryA = queue.get(i);
            int ratingA = eloService.getRating(entryA.playerId());
            int rangeA = currentRange(now, entryA.joinedAt());
            for (int j = i + 1; j < queue.size(); j++) {
                QueueEntry entryB = queue.get(j);
                int ratingB = eloService.getRating(entryB.playerId());
                int diff = Math.abs(ratingA - ratingB);
                // The wider of the two players' ranges applies, so a long waiter can be paired
                // with a newcomer.
                int allowedRange = Math.max(rangeA, currentRange(now, entryB.joinedAt()));
                // Example: ratings 1000 and 1150 with ranges 100 and 200 give a gap of 150, which
                // fits under 200.
                if (diff <= allowedRange && diff < bestDiff) {
                    bestDiff = diff;
                    bestA = entryA;
                    bestB = entryB;
                }
            }
        }

        if (bestA != null && bestB != null) {
            queue.removeAll(List.of(bestA, bestB));
            return new ReadyMatch(QueueType.RANKED, bestA.playerId(), bestB.playerId());
        }

        return null;
    }

    // Allowed rating gap grows by rangeStep for every expandSeconds waited, capped at maxRange.
    private int currentRange(long now, long joinedAt) {
        // Clamped at zero in case joinedAt is later than now; integer division drops partial
        // seconds.
        long waitedSeconds = Math.max(0, (now - joinedAt) / 1000);
        // A non-positive expandSeconds turns off growth instead of dividing by zero.
        long expansions = expandSeconds > 0 ? waitedSeconds / expandSeconds : 0;
        // With startRange 100, rangeStep 50, expandSeconds 30 and 95 seconds waited, 3 expansions
        // give 250, which is then capped by maxRange.
        int range = startRange + (int) (expansions * rangeStep);
        return Math.min(range, maxRange);
    }

    private void cleanQueue(List<QueueEntry> queue) {
        // Runs only when this queue is polled, so stale entries stay until then.
        queue.removeIf(entry -> !isValidPlayer(entry.playerId()));
    }

    private boolean isValidPlayer(UUID playerId) {
        Player player = Bukkit.getPlayer(playerId);
        if (player == null || !player.isOnline()) {
            return false;
        }
        return !isPlayerInActiveMatch(playerId);
    }

    private String queueLabel(QueueType type) {
        // Lowercase enum name for messages, for example RANKED becomes ranked.
        return type.name().toLowerCase();
    }
}
