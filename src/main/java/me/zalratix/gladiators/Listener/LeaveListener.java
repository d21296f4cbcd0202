/*
 * Takes players out of matchmaking when they quit or die, through the queue manager's removal that
 * sends the player a message.
 */
package me.zalratix.gladiators.Listener;

import me.zalratix.gladiators.Core.QueueManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LeaveListener implements Listener {

    private final QueueManager queueManager;

    public LeaveListener(QueueManager queueManager) {
        this.queueManager = queueManager;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // Runs even for players who are not queued, in which case the removal finds nothing to
        // remove.
        queueManager.removePlayerFromQueue(p.getUniqueId());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // The check keeps players who die outside any queue from getting the "not currently in a
        // queue" message.
        if (!queueManager.isPlayerInQueue(player.getUniqueId())) {
            return;
        }
        queueManager.removePlayerFromQueue(player.getUniqueId());
    }
}
