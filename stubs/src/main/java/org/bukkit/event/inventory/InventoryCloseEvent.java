// Part of the stand-in for the Paper server: a player's menu closes.
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends Event {
    private final InventoryView view;

    public InventoryCloseEvent(InventoryView view) {
        this.view = view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public LivingEntity getPlayer() {
        return view.getPlayer();
    }
}
