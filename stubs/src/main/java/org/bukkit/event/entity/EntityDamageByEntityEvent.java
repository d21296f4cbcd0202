// Part of the stand-in for the Paper server: damage dealt by another entity, a player or a projectile.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, double damage) {
        super(entity, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
