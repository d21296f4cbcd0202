// Part of the stand-in for the Paper server: slots of items; a stack of no items counts as an empty slot.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Slots live in one plain array, and every read goes through getItem, so an empty stack, an air
 * stack or a null all count as an empty slot.
 */
public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i < items.length ? items[i] : null;
        }
    }

    /** The slots addItem fills. */
    protected int storageSize() {
        return slots.length;
    }

    /** Each item joins a similar stack, else the first empty slot; what finds no room is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int free = -1;
            boolean merged = false;
            for (int i = 0; i < storageSize() && !merged; i++) {
                ItemStack there = getItem(i);
                if (there != null && there.isSimilar(item)) {
                    // The amount grows with no cap, unlike Paper, which stops a stack at its
                    // maximum size and moves the rest to other slots.
                    there.setAmount(there.getAmount() + item.getAmount());
                    merged = true;
                } else if (there == null && free < 0) {
                    free = i;
                }
            }
            if (!merged && free >= 0) {
                slots[free] = item;
            }
        }
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    public void remove(Material type) {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null && getItem(i).getType() == type) {
                slots[i] = null;
            }
        }
    }
}
