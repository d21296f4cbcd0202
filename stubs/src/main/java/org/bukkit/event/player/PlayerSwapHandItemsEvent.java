// Part of the stand-in for the Paper server: a player swaps the items of both hands.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerSwapHandItemsEvent extends PlayerEvent {
    public PlayerSwapHandItemsEvent(Player player) {
        super(player);
    }
}
