/*
 * A scheduled job that, on each run, takes one ready match from the queue manager and hands it to
 * the match manager to start.
 */
package me.zalratix.gladiators.tasks;

import me.zalratix.gladiators.Core.MatchManager;
import me.zalratix.gladiators.Core.QueueManager;

import org.bukkit.scheduler.BukkitRunnable;

public class QueueTask extends BukkitRunnable {

    private final QueueManager queueManager;
    private final MatchManager matchManager;

    public QueueTask(QueueManager queueManager, MatchManager matchManager) {
        this.queueManager = queueManager;
        this.matchManager = matchManager;
    }

    @Override
    public void run() {

        QueueManager.ReadyMatch readyMatch = queueManager.pollReadyMatch();
        matchManager.startNewMatch(readyMatch);

    }
}
