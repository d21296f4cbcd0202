/*
 * Handles the main gladiators command and its tab completion. onCommand lowercases the first
 * argument and hands it to a handler: join the ranked or normal queue, list the top Elo ratings,
 * or leave the queue. Anything it doesn't recognise gets the usage text. Queue and match state
 * stays in the QueueManager and MatchManager passed in, so this class holds no state of its own.
 * onTabComplete suggests the same subcommand words.
 */
package me.zalratix.gladiators.Commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.zalratix.gladiators.Core.MatchManager;
import me.zalratix.gladiators.Core.QueueManager;
import me.zalratix.gladiators.Core.QueueType;
import me.zalratix.gladiators.elo.EloService;
import me.zalratix.gladiators.util.MessageStyler;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GladiatorsCommand implements CommandExecutor, TabCompleter {

    private final QueueManager queueManager;
    private final EloService eloService;
    private final MatchManager matchManager;

    public GladiatorsCommand(QueueManager queueManager, EloService eloService, MatchManager matchManager) {
        this.queueManager = queueManager;
        this.eloService = eloService;
        this.matchManager = matchManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // A bare command, for example "/gladiators" with no arguments, shows usage instead of
        // running anything.
        if (args.length == 0) {
            sendUsage(sender, label);
            return true;
        }

        // Lowercasing makes the subcommands case-insensitive, so "RANKED" and "Ranked" both reach
        // handleRanked.
        String subcommand = args[0].toLowerCase();
        switch (subcommand) {
            case "ranked":
                handleRanked(sender);
                break;
            case "normal":
                handleNormal(sender);
                break;
            case "elo":
                handleElo(sender);
                break;
            // "leave" works as a shorter alias, but sendUsage and onTabComplete list only
            // "leavequeue".
            case "leavequeue" :
            case "leave":
                handleLeaveQueue(sender);
                break;
            default:
                sendUsage(sender, label);
                break;
        }
        // Every branch returns true, including unknown subcommands, because sendUsage has already
        // answered the sender.
        return true;
    }

    private void handleRanked(CommandSender sender) {
        // The pattern-matching instanceof binds the player directly. Console and command blocks
        // fall through to the error message.
        if (sender instanceof Player player) {
            // The same in-match guard as handleNormal, so a player in a match can join neither
            // queue.
            if (matchManager.isPlayerInMatch(player.getUniqueId())) {
                player.sendMessage(MessageStyler.prefixed("You are already in a match.", NamedTextColor.RED));
                return;
            }
            queueManager.addPlayerToQueue(player.getUniqueId(), QueueType.RANKED);
        } else {
            sender.sendMessage(MessageStyler.prefixed("Only players can join queues.", NamedTextColor.RED));
        }
    }

    private void handleNormal(CommandSender sender) {
        if (sender instanceof Player player) {
            if (matchManager.isPlayerInMatch(player.getUniqueId())) {
                player.sendMessage(MessageStyler.prefixed("You are already in a match.", NamedTextColor.RED));
                return;
            }
            queueManager.addPlayerToQueue(player.getUniqueId(), QueueType.NORMAL);
        } else {
            sender.sendMessage(MessageStyler.prefixed("Only players can join queues.", NamedTextColor.RED));
        }
    }

    /**
     * The leaderboard needs no player, so the console can run it too.
     */
    private void handleElo(CommandSender sender) {
        // The ranked list is limited to ten entries. If fewer players have a rating, the list is
        // simply shorter, and an empty one stops at the message below.
        List<Map.Entry<UUID, Integer>> topRatings = eloService.getTopRatings(10);
        if (topRatings.isEmpty()) {
            sender.sendMessage(MessageStyler.prefixed("No Elo data is available yet.", NamedTextColor.GRAY));
            return;
        }

        sender.sendMessage(MessageStyler.prefixed(Component.text("Top 10 Elo Players", NamedTextColor.GOLD, TextDecoration.BOLD)));
        // Ranks count from 1 in the order getTopRatings returns them. Three entries, for example,
        // print as #1, #2 and #3.
        int rank = 1;
        for (Map.Entry<UUID, Integer> entry : topRatings) {
            String name = resolveName(entry.getKey());
            sender.sendMessage(Component.text()
                    .append(Component.text("#" + rank + " ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(name, NamedTextColor.YELLOW))
                    .append(Component.text(" » ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(entry.getValue().intValue(), NamedTextColor.GOLD))
            );
            // Ties get consecutive ranks rather than a shared rank, because the counter goes up
            // once per entry.
            rank++;
        }
    }

    /**
     * Leaving the queue doesn't check for a match, unlike joining.
     */
    private void handleLeaveQueue(CommandSender sender) {
        if (sender instanceof Player player) {
            queueManager.removePlayerFromQueue(player.getUniqueId());
        } else {
            sender.sendMessage(MessageStyler.prefixed("Only players can leave queues.", NamedTextColor.RED));
        }
    }

    /**
     * getName is null when the server has never seen that player. Falling back to the UUID string
     * keeps the leaderboard line from reading "null".
     */
    private String resolveName(UUID uuid) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        String name = offlinePlayer.getName();
        return name != null ? name : uuid.toString();
    }

    /**
     * The label is the alias the sender typed, so the usage lines repeat whichever alias was used.
     */
    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(MessageStyler.prefixed(Component.text("Usage", NamedTextColor.GOLD, TextDecoration.BOLD)));
        sender.sendMessage(Component.text("/" + label + " ranked", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/" + label + " normal", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/" + label + " elo", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/" + label + " leavequeue", NamedTextColor.YELLOW));
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Only the first argument is completed. The prefix is lowercased so typed capitals still
        // match, and an empty prefix matches all four words. For example, "l" yields only
        // "leavequeue".
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            String prefix = args[0].toLowerCase();
            if ("ranked".startsWith(prefix)) {
                suggestions.add("ranked");
            }
            if ("normal".startsWith(prefix)) {
                suggestions.add("normal");
            }
            if ("elo".startsWith(prefix)) {
                suggestions.add("elo");
            }
            if ("leavequeue".startsWith(prefix)) {
                suggestions.add("leavequeue");
            }
            return suggestions;
        }
        // An empty list, rather than null, stops Bukkit from suggesting online player names for
        // later arguments.
        return List.of();
    }
}
