// Part of the stand-in for the Paper server: the sides of a sign.
package org.bukkit.block.sign;

public enum Side {
    FRONT
}
