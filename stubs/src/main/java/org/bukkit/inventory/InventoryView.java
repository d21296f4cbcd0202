// Part of the stand-in for the Paper server: the menu a player looks at.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record InventoryView(Inventory getTopInventory, Player getPlayer) {
    public String getTitle() {
        return getTopInventory.getTitle();
    }
}
