/*
 * Shield kit that equips a player with a sharpened iron sword, a shield, an iron helmet, a
 * Protection chestplate and a Kick ability item, plus permanent Slowness I. Right-clicking the
 * Kick item outside its cooldown, 14 seconds or 12 in Sudden Death, finds the closest other player
 * through nearestTarget, pushes them away and slows them. Projectile damage taken by a Murmillo
 * player is cut to 70 percent. remove clears the Slowness.
 */
package me.zalratix.gladiators.kit.impl;

import java.time.Duration;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Murmillo extends AbstractKit {
    public Murmillo(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "murmillo";
    }

    @Override
    public String getDisplayName() {
        return "Murmillo";
    }

    @Override
    public Material getIcon() {
        return Material.SHIELD;
    }

    @Override
    public java.util.List<String> getSelectionLore() {
        return java.util.List.of(
                "§7Gear: Gladius + sturdy shield",
                "§7Passive: Projectile resistance, permanent Slow I",
                "§eActive: Kick knockback + Slow II"
        );
    }

    @Override
    public java.util.List<String> getPassiveInfo() {
        return java.util.List.of("Projectile resistance", "Permanent Slow I", "Sturdy shield");
    }

    @Override
    public java.util.List<String> getActiveInfo() {
        // The cooldown text reflects Sudden Death at the moment the info is requested.
        return java.util.List.of("Kick: Knockback + 2s Slow II (<3 blocks)", "Cooldown: " + (plugin.isSuddenDeath() ? "12s" : "14s"));
    }

    @Override
    public void apply(Player player) {
        player.getInventory().clear();
        clearArmor(player);
        ItemStack sword = new ItemBuilder(Material.IRON_SWORD)
                .enchant(Enchantment.SHARPNESS, 1)
                .name("§fGladius")
                .hideFlags()
                .build();
        // Slot 1 holds the Kick item, whose tag onInteract checks.
        ItemStack kick = abilityItem(Material.IRON_NUGGET, "§fKick", "murmillo-kick",
                java.util.List.of("Knockback + Slow II"));
        ItemStack shield = new ItemStack(Material.SHIELD);
        ItemStack helmet = new ItemStack(Material.IRON_HELMET);
        ItemStack chest = new ItemBuilder(Material.IRON_CHESTPLATE).enchant(Enchantment.PROTECTION, 1).hideFlags().build();
        player.getInventory().setItem(0, sword);
        player.getInventory().setItemInOffHand(shield);
        player.getInventory().setItem(1, kick);
        player.getInventory().setHelmet(helmet);
        player.getInventory().setChestplate(chest);
        givePotion(player, PotionEffectType.SLOWNESS, 0);
    }

    @Override
    public void remove(Player player) {
        player.removePotionEffect(PotionEffectType.SLOWNESS);
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!event.getAction().isRightClick()) return;
        if (!isAbility(event.getItem(), "murmillo-kick")) return;
        Player player = event.getPlayer();
        String key = "murmillo-kick";
        // Sudden Death is read when the kick is used, but the chosen length is only stored once a
        // kick lands.
        Duration cooldown = Duration.ofSeconds(plugin.isSuddenDeath() ? 12 : 14);
        if (kitManager.getCooldowns().has(player, key)) {
            long remaining = kitManager.getCooldowns().remaining(player, key) / 1000L;
            player.sendMessage("§cCooldown: " + remaining + "s");
            return;
        }
        // With no player in the search area, the method returns before any cooldown is set, so a
        // missed kick costs nothing.
        Player target = nearestTarget(player, 3.0);
        if (target == null) {
            player.sendMessage("§7No opponent in range.");
            return;
        }
        // The direction from kicker to target is scaled to length 0.6, then its Y is replaced with
        // 0.3 for a small lift. A target two blocks east gets (0.6, 0.3, 0).
        org.bukkit.util.Vector knockback = target.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(0.6).setY(0.3);
        target.setVelocity(knockback);
        int duration = 40;
        // For a Thraex target, the 40 tick base goes through its reduceDuration, and the result is
        // truncated to int.
        if (kitManager.getKit(target) instanceof Thraex thraex) {
            duration = (int) thraex.reduceDuration(duration);
        }
        // Amplifier 1 is Slowness II, lasting two seconds at the base duration.
        target.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.SLOWNESS, duration, 1, true, true, true));
        kitManager.getCooldowns().set(player, key, cooldown);
        player.sendMessage("§aKick landed!");
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player player && kitManager.getKit(player) instanceof Murmillo) {
            if (event.getDamager() instanceof Projectile) {
                // A 10 damage projectile hit becomes 7.
                event.setDamage(event.getDamage() * 0.7);
            }
        }
    }

    /**
     * Searches an axis-aligned box reaching range in each direction around the player, skips the
     * player itself by UUID, and keeps the smallest squared distance. Squared values order the
     * same as real distances without needing a square root. Returns null when no other player is
     * found.
     */
    private Player nearestTarget(Player player, double range) {
        double best = Double.MAX_VALUE;
        Player bestEntity = null;
        for (org.bukkit.entity.Entity entity : player.getNearbyEntities(range, range, range)) {
            if (entity instanceof Player nearby && !entity.getUniqueId().equals(player.getUniqueId())) {
                double dist = entity.getLocation().distanceSquared(player.getLocation());
                if (dist < best) {
                    best = dist;
                    bestEntity = nearby;
                }
            }
        }
        return bestEntity;
    }
}
