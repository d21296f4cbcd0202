// Part of the stand-in for the Paper server: an entity with a place and a velocity. No physics moves it.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity implements CommandSender {
    private final UUID id;
    private Location location;
    private Vector velocity = new Vector();
    private String customName;
    private boolean removed;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Entity() {
        this(UUID.randomUUID());
    }

    protected Entity(UUID id) {
        this.id = id;
    }

    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return customName != null ? customName : getClass().getSimpleName();
    }

    /** Only players hear messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    /** Nothing falls here. */
    public void setFallDistance(float distance) {
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    /** Names are printed by the console whatever this says. */
    public void setCustomNameVisible(boolean visible) {
    }

    /** Nothing is saved with chunks here. */
    public void setPersistent(boolean persistent) {
    }

    /** The other entities of this world within a box of those half-sizes around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream().filter(other -> other != this
                && Math.abs(other.location.getX() - location.getX()) <= x
                && Math.abs(other.location.getY() - location.getY()) <= y
                && Math.abs(other.location.getZ() - location.getZ()) <= z).toList();
    }

    public void remove() {
        removed = true;
        Bukkit.getServer().entities.remove(this);
    }

    public boolean isDead() {
        return removed;
    }
}
