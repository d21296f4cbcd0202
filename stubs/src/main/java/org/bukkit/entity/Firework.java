// Part of the stand-in for the Paper server: a firework rocket and its effects.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private final ItemStack rocket = new ItemStack(Material.FIREWORK_ROCKET);

    public FireworkMeta getFireworkMeta() {
        return (FireworkMeta) rocket.getItemMeta();
    }

    public void setFireworkMeta(FireworkMeta meta) {
        rocket.setItemMeta(meta);
    }
}
