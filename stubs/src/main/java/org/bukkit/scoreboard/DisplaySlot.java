// Part of the stand-in for the Paper server: where an objective shows.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
