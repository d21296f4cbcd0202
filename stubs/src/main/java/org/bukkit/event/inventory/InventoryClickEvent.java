// Part of the stand-in for the Paper server: a click on a slot of the view a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        this.view = view;
        this.slot = slot;
    }

    public LivingEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    /** The top inventory when the slot lies in it, else null. */
    public Inventory getClickedInventory() {
        return slot >= 0 && slot < getInventory().getSize() ? getInventory() : null;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() == null ? null : getInventory().getItem(slot);
    }
}
