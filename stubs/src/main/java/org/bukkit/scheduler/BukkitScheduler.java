// Part of the stand-in for the Paper server: runs tasks by tick; a delay under one tick means the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Time moves only when tick is called. Each call advances one tick and runs every task that is
 * due.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    /** A period of 0 runs the task once. */
    public BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask scheduled : List.copyOf(tasks)) {
            if (scheduled.isCancelled() || scheduled.nextTick > currentTick) {
                continue;
            }
            try {
                scheduled.task.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().error("Task of " + scheduled.plugin.getName() + " failed", e);
            }
            if (scheduled.period > 0) {
                scheduled.nextTick += scheduled.period;
            } else {
                scheduled.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(scheduled -> scheduled.plugin == plugin).forEach(BukkitTask::cancel);
    }
}
