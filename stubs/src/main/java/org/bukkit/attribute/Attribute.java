// Part of the stand-in for the Paper server: the attributes a living entity has.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
