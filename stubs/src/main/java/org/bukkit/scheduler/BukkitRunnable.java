// Part of the stand-in for the Paper server: a task that can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(plugin, this, delay, period);
        return task;
    }

    public void cancel() {
        task.cancel();
    }
}
