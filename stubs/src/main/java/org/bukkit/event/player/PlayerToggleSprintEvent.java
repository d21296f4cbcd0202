// Part of the stand-in for the Paper server: a player starts or stops sprinting.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSprintEvent extends PlayerEvent {
    private final boolean sprinting;

    public PlayerToggleSprintEvent(Player player, boolean sprinting) {
        super(player);
        this.sprinting = sprinting;
    }

    public boolean isSprinting() {
        return sprinting;
    }
}
