/*
 * Backs a command that puts the player who runs it into the ranked queue, unless that player is
 * already in a match. It is registered as the executor for "joinqueue", and any extra arguments
 * are ignored.
 */
package me.zalratix.gladiators.Commands;

import me.zalratix.gladiators.Core.MatchManager;
import me.zalratix.gladiators.Core.QueueManager;
import me.zalratix.gladiators.Core.QueueType;
import me.zalratix.gladiators.util.MessageStyler;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddPlayerToQueueCommand implements CommandExecutor {
    private final QueueManager queueManager;
    private final MatchManager matchManager;
    public AddPlayerToQueueCommand(QueueManager queueManager, MatchManager matchManager) {
        this.queueManager = queueManager;
        this.matchManager = matchManager;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Non-player senders get no reply. The method still returns true, so Bukkit never prints
        // the plugin.yml usage text.
        if(commandSender instanceof Player){
            Player player = (Player) commandSender;
            // The match check runs before queueing, so a player who is fighting can't also be
            // waiting for another match.
            if (matchManager.isPlayerInMatch(player.getUniqueId()))
            {
                player.sendMessage(MessageStyler.prefixed("You are already in a match and cannot join the queue."));
                return true;
            }
            // The queue type is fixed to RANKED. The normal queue can only be reached through the
            // gladiators subcommand.
            queueManager.addPlayerToQueue(player.getUniqueId(), QueueType.RANKED);
            return true;
        }
        return true;
    }
}
