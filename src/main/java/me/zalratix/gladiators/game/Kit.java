/*
 * Turns a configuration section of kit definitions into immutable Kit records and builds the item
 * used to show a kit as an icon. loadKits reads each child section once and hands its "armor" and
 * "items" subsections to loadArmor and loadItems, which both rely on materialItem-style lookups
 * through Material.matchMaterial so that unknown names drop out instead of failing the load. A
 * kit's fields are fixed once loadKits has built it, and iconItem only reads them.
 */
package me.zalratix.gladiators.game;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * armor slots may hold null, and contents holds only entries that parsed, so a kit with no usable
 * items has an empty list.
 */
public record Kit(String id,
                  String displayName,
                  Material icon,
                  Kit.ArmorSet armor,
                  List<ItemStack> contents) {

    /**
     * Returns kits keyed by the lowercased section key in the order getKeys gives them; a null
     * section yields an empty map, and two keys that differ only in case collapse into one entry,
     * the later one winning.
     */
    public static Map<String, Kit> loadKits(ConfigurationSection kitsSection, Plugin plugin) {
        Map<String, Kit> kits = new LinkedHashMap<>();
        if (kitsSection == null) {
            return kits;
        }
        for (String key : kitsSection.getKeys(false)) {
            ConfigurationSection section = kitsSection.getConfigurationSection(key);
            // A key that holds a plain value instead of a subsection is not a kit and is skipped.
            if (section == null) {
                continue;
            }
            String name = section.getString("name", key);
            // A missing icon falls back to "STONE", and a name matchMaterial does not know comes
            // back null and is replaced by STONE below.
            Material icon = Material.matchMaterial(section.getString("icon", "STONE"));
            ArmorSet armor = loadArmor(section.getConfigurationSection("armor"));
            List<ItemStack> items = loadItems(section.getConfigurationSection("items"));
            kits.put(key.toLowerCase(), new Kit(key.toLowerCase(), name, icon == null ? Material.STONE : icon, armor, items));
        }
        return kits;
    }

    /**
     * Each slot is looked up on its own, so a kit can set only boots and leave the other three
     * slots null.
     */
    private static ArmorSet loadArmor(ConfigurationSection section) {
        if (section == null) {
            return new ArmorSet(null, null, null, null);
        }
        return new ArmorSet(
                materialItem(section.getString("helmet")),
                materialItem(section.getString("chestplate")),
                materialItem(section.getString("leggings")),
                materialItem(section.getString("boots"))
        );
    }

    private static List<ItemStack> loadItems(ConfigurationSection section) {
        List<ItemStack> items = new ArrayList<>();
        if (section == null) {
            return items;
        }
        // Each entry reads "MATERIAL" or "MATERIAL:amount". For example, "ARROW:16" gives one
        // stack of 16 arrows, and "BREAD" gives 1. Entries with an unknown material or an amount
        // that is not a number are skipped.
        for (String key : section.getKeys(false)) {
            String raw = section.getString(key);
            if (raw == null) continue;
            // Only the first two pieces are read, so "ARROW:16:x" still gives 16 arrows.
            String[] parts = raw.split(":");
            Material material = Material.matchMaterial(parts[0]);
            if (material == null) continue;
            int amount;
            try {
                amount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
            } catch (NumberFormatException e) {
                continue;
            }
            items.add(new ItemStack(material, amount));
        }
        return items;
    }

    private static ItemStack materialItem(String name) {
        if (name == null) return null;
        Material material = Material.matchMaterial(name);
        if (material == null) return null;
        return new ItemStack(material);
    }

    /**
     * Color codes written with '&' are converted, so "&cMurmillo" shows as red text; when the item
     * has no meta, the plain item is returned without a name.
     */
    public ItemStack iconItem() {
        ItemStack iconItem = new ItemStack(icon);
        ItemMeta meta = iconItem.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
            iconItem.setItemMeta(meta);
        }
        return iconItem;
    }

    public record ArmorSet(ItemStack helmet, ItemStack chestplate, ItemStack leggings, ItemStack boots) { }
}
