// Part of the stand-in for the Paper server: the channel a sound plays on.
package org.bukkit;

public enum SoundCategory {
    PLAYERS
}
