// Part of the stand-in for the Paper server: the hand an interaction comes from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
