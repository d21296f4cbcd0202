/*
 * Backs the command that removes the player who runs it from whichever queue they are in, by
 * delegating to QueueManager. It is registered as the executor for "leavequeue".
 */
package me.zalratix.gladiators.Commands;

import me.zalratix.gladiators.Core.QueueManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemovePlayerFromQueueCommand implements CommandExecutor {
    private final QueueManager queueManager;

    public RemovePlayerFromQueueCommand(QueueManager queueManager ) {
        this.queueManager = queueManager;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Console senders are silently ignored, and the method still returns true so no plugin.yml
        // usage text appears.
        if(commandSender instanceof Player){
            Player player = (Player) commandSender;
            queueManager.removePlayerFromQueue(player.getUniqueId());
            return true;
        }
        return true;
    }
}
