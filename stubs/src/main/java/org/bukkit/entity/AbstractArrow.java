// Part of the stand-in for the Paper server: an arrow-like projectile.
package org.bukkit.entity;

public class AbstractArrow extends Projectile {
    public enum PickupStatus { CREATIVE_ONLY }

    /** Nothing is picked up here: a projectile is gone once it lands. */
    public void setPickupStatus(PickupStatus status) {
    }

    /** The console says how hard a projectile hits. */
    public void setDamage(double damage) {
    }
}
