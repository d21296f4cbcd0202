// Part of the stand-in for the Paper server: one block position of a world.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;

public record Block(World getWorld, int x, int y, int z) {
    public Material getType() {
        return getWorld.getType(x, y, z);
    }

    /** No physics here: the block simply takes the type. */
    public void setType(Material type, boolean applyPhysics) {
        getWorld.setType(x, y, z, type);
        getWorld.signs.remove(List.of(x, y, z));
    }

    public BlockState getState() {
        List<String> lines = getWorld.signs.get(List.of(x, y, z));
        return lines != null ? new Sign(lines) : new BlockState();
    }
}
