// Part of the stand-in for the Paper server: an item's name, lore, tags, enchantments and hidden tooltip parts.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Copies from clone share no lists, maps or sets with the original, and equality compares every
 * field as well as the exact subclass.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private PersistentDataContainer data = new PersistentDataContainer();
    private Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** The meta an item of that type starts with; null for air. */
    public static ItemMeta of(Material type) {
        if (type == Material.AIR) {
            return null;
        }
        if (type.name().startsWith("LEATHER_")) {
            return new LeatherArmorMeta();
        }
        return type == Material.PLAYER_HEAD ? new SkullMeta() : type == Material.FIREWORK_ROCKET ? new FireworkMeta() : new ItemMeta();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        // The stored list itself comes back, unlike Paper, which hands out a copy, so a change to
        // it alters this meta.
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /**
     * The level restriction flag is ignored and the result is always true, unlike Paper, which
     * refuses a level outside the enchantment's range unless told to ignore it and returns whether
     * anything changed.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    public void addItemFlags(ItemFlag... hidden) {
        flags.addAll(List.of(hidden));
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.data = data.copy();
            copy.enchants = new EnumMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && meta.getClass() == getClass() && Objects.equals(meta.displayName, displayName)
                && Objects.equals(meta.lore, lore) && meta.data.equals(data) && meta.enchants.equals(enchants) && meta.flags.equals(flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, data, enchants, flags);
    }
}
