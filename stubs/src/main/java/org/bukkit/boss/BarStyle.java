// Part of the stand-in for the Paper server: boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
    SOLID
}
