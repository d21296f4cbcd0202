// Part of the stand-in for the Paper server: a projectile in flight and who shot it.
package org.bukkit.entity;

public class Projectile extends Entity {
    private LivingEntity shooter;

    public LivingEntity getShooter() {
        return shooter;
    }

    public void setShooter(LivingEntity shooter) {
        this.shooter = shooter;
    }
}
