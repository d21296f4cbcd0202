// Part of the stand-in for the Paper server: the enchantments the kits use.
package org.bukkit.enchantments;

public enum Enchantment {
    UNBREAKING, SHARPNESS, PROTECTION, POWER, INFINITY
}
