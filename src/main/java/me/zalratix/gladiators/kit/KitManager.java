/*
 * Holds the fixed set of kits, tracks which kit each player holds, and forwards Bukkit events to
 * that kit. setKit and clearKit are the only entry points that change a player's kit, and they
 * keep the kit map, the shared cooldowns and the saved max health consistent with each other. The
 * event handlers look up the player involved in activeKits and call the matching GladiatorKit
 * hook, so a player without a kit triggers no kit code. While a kit is held, the player's base max
 * health is raised to a fixed value and the earlier base is remembered until the kit is cleared.
 */
package me.zalratix.gladiators.kit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.impl.Dimachaerus;
import me.zalratix.gladiators.kit.impl.Hoplomachus;
import me.zalratix.gladiators.kit.impl.Murmillo;
import me.zalratix.gladiators.kit.impl.Retiarius;
import me.zalratix.gladiators.kit.impl.Sagittarius;
import me.zalratix.gladiators.kit.impl.Secutor;
import me.zalratix.gladiators.kit.impl.Thraex;
import me.zalratix.gladiators.kit.impl.Veles;
import me.zalratix.gladiators.util.CooldownManager;
import me.zalratix.gladiators.util.MessageStyler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public class KitManager implements Listener {
    private final Gladiators plugin;
    private final CooldownManager cooldowns = new CooldownManager();
    /**
     * Keys are taken from getId as is, while setKit lowercases the requested id, so only ids
     * stored in lowercase can be chosen.
     */
    private final Map<String, GladiatorKit> kits = new LinkedHashMap<>();
    /**
     * One entry per player; every event handler routes through this map.
     */
    private final Map<UUID, GladiatorKit> activeKits = new HashMap<>();
    /**
     * Holds the base max health from before the first kit, and it is not overwritten when the
     * player switches kits.
     */
    private final Map<UUID, Double> originalMaxHealth = new HashMap<>();
    /**
     * Twice the vanilla default of 20 health points.
     */
    private static final double KIT_MAX_HEALTH = 40.0D;

    /**
     * Registration order is the order kits appear in getAvailableKits and openKitList.
     */
    public KitManager(Gladiators plugin) {
        this.plugin = plugin;
        register(new Retiarius(plugin, this));
        register(new Secutor(plugin, this));
        register(new Murmillo(plugin, this));
        register(new Dimachaerus(plugin, this));
        register(new Thraex(plugin, this));
        register(new Veles(plugin, this));
        register(new Hoplomachus(plugin, this));
        register(new Sagittarius(plugin, this));
    }

    /**
     * A new list is returned each time, so callers can change it without touching the registry.
     */
    public Collection<GladiatorKit> getAvailableKits() {
        return new ArrayList<>(kits.values());
    }

    public CooldownManager getCooldowns() {
        return cooldowns;
    }

    /**
     * A second kit with the same id replaces the first.
     */
    private void register(GladiatorKit kit) {
        kits.put(kit.getId(), kit);
    }

    /**
     * Holders who are offline are skipped but keep their entry in activeKits.
     */
    public void handleSuddenDeathChange(boolean active) {
        activeKits.forEach((uuid, kit) -> {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                kit.onSuddenDeathChange(player, active);
                sendInfo(player, kit);
            }
        });
    }

    public GladiatorKit getKit(Player player) {
        return activeKits.get(player.getUniqueId());
    }

    /**
     * An unknown id returns false and leaves the player unchanged. The new kit is stored before
     * the old one's remove runs, and health is set before apply, so the kit's own apply can change
     * health further. Picking the same kit again removes it and applies it afresh.
     */
    public boolean setKit(Player player, String id) {
        GladiatorKit kit = kits.get(id.toLowerCase());
        if (kit == null) {
            return false;
        }
        GladiatorKit previous = activeKits.put(player.getUniqueId(), kit);
        if (previous != null) {
            previous.remove(player);
        }
        // computeIfAbsent keeps the first saved value, so switching from one kit to another never
        // stores the raised 40 as the original.
        storeOriginalMaxHealth(player);
        applyKitBaseHealth(player);
        kit.apply(player);
        sendInfo(player, kit);
        return true;
    }

    public void clearKit(Player player) {
        GladiatorKit kit = activeKits.remove(player.getUniqueId());
        // Cooldowns and health are reset even when the player holds no kit, in which case
        // resetBaseHealth finds nothing stored and does nothing.
        cooldowns.clear(player);
        resetBaseHealth(player);
        if (kit != null) {
            kit.remove(player);
        }
    }

    public void openKitList(Player player) {
        player.sendMessage(MessageStyler.sectionTitle("Available Kits"));
        kits.values().forEach(kit -> player.sendMessage(ChatColor.DARK_GRAY + "• " + ChatColor.AQUA + kit.getId() + ChatColor.GRAY + " (" + kit.getDisplayName() + ")"));
        player.sendMessage(ChatColor.DARK_GRAY + "Use " + ChatColor.YELLOW + "/kit <name>" + ChatColor.DARK_GRAY + " to choose a kit.");
    }

    /**
     * Lists the kit's passive and active lines under headings, followed by the current sudden
     * death state.
     */
    private void sendInfo(Player player, GladiatorKit kit) {
        player.sendMessage("");
        player.sendMessage(MessageStyler.sectionTitle(kit.getDisplayName()));
        player.sendMessage(ChatColor.GOLD + "Passive");
        kit.getPassiveInfo().forEach(line -> player.sendMessage(ChatColor.DARK_GRAY + "• " + ChatColor.GRAY + line));
        player.sendMessage(ChatColor.GOLD + "Active");
        kit.getActiveInfo().forEach(line -> player.sendMessage(ChatColor.DARK_GRAY + "• " + ChatColor.GRAY + line));
        player.sendMessage(ChatColor.DARK_GRAY + "Sudden Death: " + ChatColor.AQUA + (plugin.isSuddenDeath() ? "Enabled" : "Off"));
        player.sendMessage("");
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        GladiatorKit kit = activeKits.get(event.getPlayer().getUniqueId());
        if (kit != null) kit.onInteract(event);
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // When both players hold kits, both receive the event. A projectile counts as its shooter,
        // and a kit held by both players receives the event once.
        Object damager = event.getDamager() instanceof Projectile projectile ? projectile.getShooter() : event.getDamager();
        // A shooter that is not a player, such as a dispenser, leaves damagerKit null, so only the
        // victim's kit can react.
        GladiatorKit damagerKit = damager instanceof Player pl ? activeKits.get(pl.getUniqueId()) : null;
        if (damagerKit != null) damagerKit.onDamage(event);
        if (event.getEntity() instanceof Player pl) {
            GladiatorKit kit = activeKits.get(pl.getUniqueId());
            if (kit != null && kit != damagerKit) kit.onDamage(event);
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        // Only the shooter's kit is told of the hit; the entity that was struck gets nothing
        // through this path.
        if (event.getEntity().getShooter() instanceof Player pl) {
            GladiatorKit kit = activeKits.get(pl.getUniqueId());
            if (kit != null) kit.onProjectileHit(event);
        }
    }

    @EventHandler
    public void onInventory(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player pl) {
            GladiatorKit kit = activeKits.get(pl.getUniqueId());
            if (kit != null) kit.onInventoryClick(event);
        }
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent event) {
        GladiatorKit kit = activeKits.get(event.getPlayer().getUniqueId());
        if (kit != null) kit.onSwap(event);
    }

    @EventHandler
    public void onHeld(PlayerItemHeldEvent event) {
        GladiatorKit kit = activeKits.get(event.getPlayer().getUniqueId());
        if (kit != null) kit.onItemHeld(event);
    }

    @EventHandler
    public void onBow(EntityShootBowEvent event) {
        // Bows fired by mobs are ignored.
        if (event.getEntity() instanceof Player pl) {
            GladiatorKit kit = activeKits.get(pl.getUniqueId());
            if (kit != null) kit.onBowShot(event);
        }
    }

    @EventHandler
    public void onSprint(PlayerToggleSprintEvent event) {
        GladiatorKit kit = activeKits.get(event.getPlayer().getUniqueId());
        if (kit != null) kit.onSprintToggle(event);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The kit is removed during the quit event, before the server saves the player.
        clearKit(event.getPlayer());
    }

    /**
     * Falls back to getMaxHealth when the player has no max health attribute.
     */
    private void storeOriginalMaxHealth(Player player) {
        UUID uuid = player.getUniqueId();
        originalMaxHealth.computeIfAbsent(uuid, id -> {
            AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
            if (attribute != null) {
                return attribute.getBaseValue();
            }
            return player.getMaxHealth();
        });
    }

    /**
     * Health is set to the attribute's full value, modifiers included: with a +4 modifier the base
     * becomes 40, the value 44, and the player is healed to 44.
     */
    private void applyKitBaseHealth(Player player) {
        AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
        if (attribute == null) {
            return;
        }
        attribute.setBaseValue(KIT_MAX_HEALTH);
        player.setHealth(attribute.getValue());
    }

    private void resetBaseHealth(Player player) {
        UUID uuid = player.getUniqueId();
        AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
        // The saved value is removed before the attribute check, so it is dropped even when the
        // attribute is missing.
        Double original = originalMaxHealth.remove(uuid);
        if (attribute == null || original == null) {
            return;
        }
        attribute.setBaseValue(original);
        // Health is only lowered, never raised: a player at 35 whose original base was 20 ends at
        // 20, while one at 12 stays at 12.
        player.setHealth(Math.min(player.getHealth(), attribute.getValue()));
    }

}
