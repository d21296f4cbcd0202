/*
 * Shared base for gladiator kits, holding the plugin and kit manager. It gives subclasses helpers
 * to build tagged ability items, recognise those items later in event handlers, strip armour,
 * apply permanent hidden potion effects and dye leather. Ability items carry a string in their
 * persistent data under abilityKey, and isAbility reads that same key, so the id given to
 * abilityItem must match the id checked later.
 */
package me.zalratix.gladiators.kit.impl;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.GladiatorKit;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;

public abstract class AbstractKit implements GladiatorKit {
    protected final Gladiators plugin;
    protected final KitManager kitManager;

    protected AbstractKit(Gladiators plugin, KitManager kitManager) {
        this.plugin = plugin;
        this.kitManager = kitManager;
    }

    protected ItemStack abilityItem(Material material, String name, String id, java.util.List<String> lore) {
        return new ItemBuilder(material)
                .name(name)
                .lore(lore)
                .tag(abilityKey(), id)
                .hideFlags()
                .build();
    }

    /**
     * Returns false for a null stack, for a stack with no meta, or for a stack without the tag,
     * because get then yields null and id.equals(null) is false.
     */
    protected boolean isAbility(ItemStack stack, String id) {
        if (stack == null) return false;
        if (stack.getItemMeta() == null) return false;
        return id.equals(stack.getItemMeta().getPersistentDataContainer().get(abilityKey(), PersistentDataType.STRING));
    }

    protected NamespacedKey abilityKey() {
        return plugin.key("ability");
    }

    protected NamespacedKey projectileKey() {
        return plugin.key("projectile");
    }

    protected void clearArmor(Player player) {
        PlayerInventory inv = player.getInventory();
        inv.setHelmet(null);
        inv.setChestplate(null);
        inv.setLeggings(null);
        inv.setBoots(null);
    }

    protected void givePotion(Player player, PotionEffectType type, int amplifier) {
        // Integer.MAX_VALUE ticks makes the effect last until it is removed. The flags make it
        // ambient, with no particles and no icon. Amplifier 0 is level I.
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(type, Integer.MAX_VALUE, amplifier, true, false, false));
    }

    protected ItemStack leather(Material piece, Color color) {
        return new ItemBuilder(piece).color(color).hideFlags().build();
    }
}
