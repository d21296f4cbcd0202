// Part of the stand-in for the Paper server: a player the server has seen, online or not.
package org.bukkit;

public interface OfflinePlayer {
    /** Null for a player the server has never seen. */
    String getName();
}
