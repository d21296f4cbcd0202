// Part of the stand-in for the Paper server: a player selects another hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerItemHeldEvent extends PlayerEvent {
    public PlayerItemHeldEvent(Player player) {
        super(player);
    }
}
