// Part of the stand-in for the Paper server: boss bar colours.
package org.bukkit.boss;

public enum BarColor {
    GREEN, YELLOW, RED
}
