// Part of the stand-in for the Paper server: an entity with health, max-health attribute and timed effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    private double health = 20;
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    /** Per type, the effects that no other of the type outlasts at the same level or above; the strongest is active. */
    private final Map<PotionEffectType, List<PotionEffect>> effects = new EnumMap<>(PotionEffectType.class);

    public LivingEntity() {
    }

    protected LivingEntity(UUID id) {
        super(id);
    }

    public double getHealth() {
        return health;
    }

    /** Health outside 0 to the maximum is refused; 0 is death. */
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", not " + health);
        }
        this.health = health;
        if (health == 0) {
            die();
        }
    }

    public double getMaxHealth() {
        return maxHealth.getValue();
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return maxHealth;
    }

    /** A damage with no source: an EntityDamageEvent, then, unless cancelled, the health it takes. */
    public void damage(double amount) {
        take(new EntityDamageEvent(this, amount));
    }

    /** A damage by that source: an EntityDamageByEntityEvent, then, unless cancelled, the health it takes. */
    public void damage(double amount, Entity source) {
        take(new EntityDamageByEntityEvent(source, this, amount));
    }

    private void take(EntityDamageEvent event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            setHealth(Math.max(0, health - event.getDamage()));
        }
    }

    protected void die() {
        remove();
    }

    /** Health, max health and every effect, hidden ones too, as that entity has them. */
    protected void loadLiving(LivingEntity from) {
        maxHealth.setBaseValue(from.maxHealth.getBaseValue());
        health = from.health;
        from.effects.forEach((type, layers) -> effects.put(type, new ArrayList<>(layers)));
    }

    /**
     * A weaker effect that lasts longer waits under a stronger one of its type and comes back when
     * that runs out; one that is as strong and lasts as long or longer takes the other's place.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        List<PotionEffect> layers = effects.computeIfAbsent(effect.getType(), type -> new ArrayList<>());
        if (layers.stream().anyMatch(other -> other.getAmplifier() >= effect.getAmplifier() && other.getDuration() >= effect.getDuration())) {
            return false;
        }
        layers.removeIf(other -> other.getAmplifier() <= effect.getAmplifier() && other.getDuration() <= effect.getDuration());
        layers.add(effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values().stream().map(layers -> Collections.max(layers, Comparator.comparingInt(PotionEffect::getAmplifier))).toList();
    }

    /** One tick off every effect, hidden ones too; Integer.MAX_VALUE never runs out. */
    public void tickEffects() {
        for (List<PotionEffect> layers : effects.values()) {
            layers.replaceAll(effect -> effect.getDuration() == Integer.MAX_VALUE ? effect
                    : new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier(), true, true, true));
            layers.removeIf(effect -> effect.getDuration() <= 0);
        }
        effects.values().removeIf(List::isEmpty);
    }

    /** Nothing despawns here. */
    public void setRemoveWhenFarAway(boolean remove) {
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** A projectile of that type leaves the eyes in the facing direction, shot by this entity. */
    public <T extends Projectile> T launchProjectile(Class<T> type) {
        return getWorld().spawn(getEyeLocation(), type, projectile -> {
            projectile.setShooter(this);
            projectile.setVelocity(getLocation().getDirection());
        });
    }

    /** The nearest living entity whose body the line of sight passes within reach. */
    public RayTraceResult rayTraceEntities(int maxDistance) {
        Vector eye = getEyeLocation().toVector();
        Vector direction = getLocation().getDirection();
        LivingEntity nearest = null;
        double nearestAlong = maxDistance;
        for (Entity entity : getWorld().getEntities()) {
            Vector toBody = entity.getLocation().add(0, 0.9, 0).toVector().subtract(eye);
            double along = toBody.getX() * direction.getX() + toBody.getY() * direction.getY() + toBody.getZ() * direction.getZ();
            boolean crossed = toBody.lengthSquared() - along * along <= 0.81;
            if (entity != this && entity instanceof LivingEntity living && along >= 0 && along <= nearestAlong && crossed) {
                nearest = living;
                nearestAlong = along;
            }
        }
        return nearest == null ? null : new RayTraceResult(nearest);
    }

    /** False when a block other than air stands between the two pairs of eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.getWorld() != getWorld()) {
            return false;
        }
        Vector from = getEyeLocation().toVector();
        Vector step = other.getLocation().add(0, 1.62, 0).toVector().subtract(from);
        int steps = (int) Math.ceil(Math.sqrt(step.lengthSquared()) * 4);
        step.multiply(1.0 / Math.max(steps, 1));
        for (int i = 1; i < steps; i++) {
            Location point = new Location(getWorld(), from.getX() + step.getX() * i, from.getY() + step.getY() * i, from.getZ() + step.getZ() * i);
            if (getWorld().getType(point.getBlockX(), point.getBlockY(), point.getBlockZ()) != Material.AIR) {
                return false;
            }
        }
        return true;
    }
}
