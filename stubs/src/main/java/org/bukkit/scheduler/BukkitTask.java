// Part of the stand-in for the Paper server: a scheduled task, run at a tick and then every period ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final Plugin plugin;
    final Runnable task;
    long nextTick;
    final long period;
    private boolean cancelled;

    BukkitTask(Plugin plugin, Runnable task, long nextTick, long period) {
        this.plugin = plugin;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
