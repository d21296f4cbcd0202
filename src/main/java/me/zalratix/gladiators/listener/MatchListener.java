package me.zalratix.gladiators.listener;

import me.zalratix.gladiators.Core.MatchManager;
import me.zalratix.gladiators.game.Match;
import me.zalratix.gladiators.state.MatchState;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Hands the clicks, damage, deaths and quits of players in a match to that match. Events of other
 * players pass through untouched.
 */
public class MatchListener implements Listener {

    private final MatchManager matchManager;

    public MatchListener(MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        Match match = matchManager.getMatchForPlayer(player.getUniqueId());
        // The match says whether this was a kit menu click, which must not move the icons.
        if (match != null && match.handleKitSelectionClick(event, player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        Match match = matchManager.getMatchForPlayer(player.getUniqueId());
        if (match != null) {
            match.handleKitInventoryClose(event, player);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        Match match = matchManager.getMatchForPlayer(player.getUniqueId());
        if (match == null) {
            return;
        }
        // Outside the fight no damage counts, and during it only the opponent can hit.
        boolean fighting = match.getState() == MatchState.FIGHTING || match.getState() == MatchState.SUDDEN_DEATH;
        if (!fighting || (event instanceof EntityDamageByEntityEvent byEntity
                && byEntity.getDamager() instanceof Player damager && !match.involves(damager.getUniqueId()))) {
            event.setCancelled(true);
            return;
        }
        // A lethal hit is cancelled and counted as a lost round, so the loser never dies.
        if (player.getHealth() - event.getDamage() <= 0) {
            event.setCancelled(true);
            match.handlePlayerDefeat(player.getUniqueId());
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Match match = matchManager.getMatchForPlayer(event.getEntity().getUniqueId());
        if (match != null) {
            match.handlePlayerDeath(event.getEntity().getUniqueId());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Match match = matchManager.getMatchForPlayer(event.getPlayer().getUniqueId());
        if (match != null) {
            match.handlePlayerQuit(event.getPlayer().getUniqueId());
        }
    }
}
