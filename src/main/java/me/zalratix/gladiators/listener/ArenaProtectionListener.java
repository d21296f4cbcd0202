/*
 * Cancels block breaks and block placements made in any listed world unless the player has the
 * admin permission. Both handlers share one check, and any other world is left alone.
 */
package me.zalratix.gladiators.listener;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Keeps the arena worlds as they were built. Only players with gladiators.admin can break or place
 * blocks there.
 */
public class ArenaProtectionListener implements Listener {

    /**
     * World names must match exactly. The list is kept as it was passed in, not copied.
     */
    private final List<String> arenaWorldNames;

    public ArenaProtectionListener(List<String> arenaWorldNames) {
        this.arenaWorldNames = arenaWorldNames;
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (isProtected(event.getBlock(), event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (isProtected(event.getBlock(), event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    private boolean isProtected(Block block, Player player) {
        // The permission is only checked when the block's world is listed, so blocks in unlisted
        // worlds can be changed by anyone.
        return arenaWorldNames.contains(block.getWorld().getName()) && !player.hasPermission("gladiators.admin");
    }
}
