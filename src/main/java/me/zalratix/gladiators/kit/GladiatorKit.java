/*
 * Sets out what every selectable kit must supply: its id, name, icon and text lines for the menu
 * and info display, plus apply and remove hooks for a player. KitManager routes Bukkit events to
 * the kit of the player involved, so each on-method receives only events for players who hold that
 * kit. Those handlers default to doing nothing, so a kit overrides only the events it reacts to.
 */
package me.zalratix.gladiators.kit;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public interface GladiatorKit {

    String getId();

    String getDisplayName();

    Material getIcon();

    List<String> getSelectionLore();

    List<String> getPassiveInfo();

    List<String> getActiveInfo();

    /**
     * Called by KitManager after the previous kit is removed and max health is raised, so a kit
     * can build on that base.
     */
    void apply(Player player);

    /**
     * Called when a kit is replaced, cleared or its holder quits, and must undo whatever apply set
     * up.
     */
    void remove(Player player);

    default void onInteract(PlayerInteractEvent event) {
    }

    default void onDamage(EntityDamageByEntityEvent event) {
    }

    default void onProjectileHit(ProjectileHitEvent event) {
    }

    default void onInventoryClick(InventoryClickEvent event) {
    }

    default void onSwap(PlayerSwapHandItemsEvent event) {
    }

    default void onItemHeld(PlayerItemHeldEvent event) {
    }

    default void onSprintToggle(PlayerToggleSprintEvent event) {
    }

    default void onBowShot(EntityShootBowEvent event) {
    }

    /**
     * Called for every online holder each time sudden death turns on or off, before their kit info
     * is re-sent.
     */
    default void onSuddenDeathChange(Player player, boolean active) {
    }
}
