// Part of the stand-in for the Paper server: a player's 41 slots, 0-8 the hotbar, 9-35 the rest,
// 36-39 boots, leggings, chestplate and helmet, 40 the off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * The armour, off-hand and held-slot accessors map onto fixed indexes of the plain 41-slot array.
 * storageSize keeps addItem inside slots 0-35.
 */
public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory() {
        super(41, "Inventory");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        // Any number is stored here, unlike Paper, which rejects a slot outside 0-8.
        heldSlot = slot;
    }

    private ItemStack orAir(ItemStack item) {
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldSlot));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(getItem(40));
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    public ItemStack[] getArmorContents() {
        return new ItemStack[]{getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, armor[i]);
        }
    }
}
