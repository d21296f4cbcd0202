// Part of the stand-in for the Paper server: the effects the kits give.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOWNESS, JUMP_BOOST, STRENGTH, WEAKNESS, RESISTANCE
}
