// Part of the stand-in for the Paper server: tooltip parts an item can hide.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES
}
