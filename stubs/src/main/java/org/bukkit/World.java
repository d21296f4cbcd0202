// Part of the stand-in for the Paper server: a world of blocks (air where none was set) and the entities in it.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    final Map<List<Integer>, Material> blocks = new HashMap<>();
    /** The front lines of the signs in this world, by block position. */
    public final Map<List<Integer>, List<String>> signs = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    /** Creates the entity, lets the consumer set it up, and only then adds it to the world. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            setup.accept(entity);
            Bukkit.getServer().entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public List<Entity> getEntities() {
        return Bukkit.getServer().entities.stream().filter(entity -> entity.getWorld() == this).toList();
    }
}
