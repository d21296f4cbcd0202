package me.zalratix.gladiators.kit.impl;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.GladiatorKit;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Retiarius extends AbstractKit {

    /**
     * Maps each net snowball's UUID to its thrower's UUID. An entry is added on the throw and
     * taken out when the net lands or when the thrower's kit is removed.
     */
    private final Map<UUID, UUID> activeProjectiles = new HashMap<>();

    public Retiarius(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "retiarius";
    }

    @Override
    public String getDisplayName() {
        return "Retiarius";
    }

    @Override
    public Material getIcon() {
        return Material.TRIDENT;
    }

    @Override
    public List<String> getSelectionLore() {
        return List.of(
                "§7Gear: Trident, net",
                "§7Passive: Speed I, no shields, light armor",
                "§eActive: Throw a net to root and slow"
        );
    }

    @Override
    public List<String> getPassiveInfo() {
        return List.of(
                "Permanent Speed I",
                "Shields are removed",
                "Light armor"
        );
    }

    @Override
    public List<String> getActiveInfo() {
        return List.of(
                "Net toss: Root 1.5s, then Slow I for 2s",
                "Cooldown: 16s on hit, 10s on miss",
                "Sudden Death: Root only 1.0s"
        );
    }

    @Override
    public void apply(Player player) {
        // Clearing the inventory and armor first means the kit's items replace what the player
        // held rather than adding to it.
        player.getInventory().clear();
        clearArmor(player);

        ItemStack trident = new ItemBuilder(Material.TRIDENT)
                .enchant(Enchantment.UNBREAKING, 3)
                .name("§bTrident")
                .hideFlags()
                .build();
        ItemStack net = abilityItem(Material.SNOWBALL, "§fNet", "retiarius-net", List.of("Throw a net to root opponents."));

        ItemStack chest = new ItemBuilder(Material.LEATHER_CHESTPLATE).color(Color.RED).hideFlags().build();
        ItemStack boots = new ItemBuilder(Material.LEATHER_BOOTS).color(Color.RED).hideFlags().build();

        player.getInventory().setItem(0, trident);
        player.getInventory().setItem(1, net);
        player.getInventory().setChestplate(chest);
        player.getInventory().setBoots(boots);

        givePotion(player, PotionEffectType.SPEED, 0);
        purgeShield(player);
    }

    @Override
    public void remove(Player player) {
        player.removePotionEffect(PotionEffectType.SPEED);
        // Drops every net this player still has in flight. When one of those nets lands,
        // onProjectileHit finds no owner, so it neither sets a cooldown nor roots anyone.
        activeProjectiles.values().removeIf(uuid -> uuid.equals(player.getUniqueId()));
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand event counts. Otherwise one right-click could be handled twice, once
        // for each hand.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!event.getAction().isRightClick()) return;
        ItemStack item = event.getItem();
        Player player = event.getPlayer();
        if (isAbility(item, "retiarius-net")) {
            // Cancelled so the normal snowball throw does not also happen; the kit launches its
            // own projectile below.
            event.setCancelled(true);
            String key = "retiarius-net";
            if (kitManager.getCooldowns().has(player, key)) {
                // Dividing by 1000 turns the remaining milliseconds into whole seconds, rounded
                // down, so 9,800 remaining shows as 9s.
                long remaining = kitManager.getCooldowns().remaining(player, key) / 1000;
                player.sendMessage("§cCooldown: " + remaining + "s");
                return;
            }
            // No cooldown is set at throw time. It starts only when the net lands, in
            // onProjectileHit.
            Snowball snowball = player.launchProjectile(Snowball.class);
            // This string marker is what onProjectileHit checks to tell a net from any other
            // projectile.
            snowball.getPersistentDataContainer().set(projectileKey(), PersistentDataType.STRING, key);
            // Replaces the launch speed with 1.1 times the unit look direction.
            snowball.setVelocity(player.getLocation().getDirection().multiply(1.1));
            activeProjectiles.put(snowball.getUniqueId(), player.getUniqueId());
            player.sendMessage("§bNet cast!");

        }
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        String marker = projectile.getPersistentDataContainer().get(projectileKey(), PersistentDataType.STRING);
        // A projectile without the marker yields null, and the literal-first equals returns false
        // for it.
        if (!"retiarius-net".equals(marker)) return;
        // The entry is removed before any check, so a net is handled at most once even when the
        // method returns early below.
        UUID owner = activeProjectiles.remove(projectile.getUniqueId());
        // Nothing happens if remove() already dropped the entry, or if the shooter is not the
        // recorded thrower.
        if (owner == null || !(projectile.getShooter() instanceof Player shooter) || !shooter.getUniqueId().equals(owner)) {
            return;
        }
        boolean hitPlayer = event.getHitEntity() instanceof Player;
        // A player hit costs 16s. A miss, or a hit on a block or a non-player entity, costs 10s.
        Duration cooldown = Duration.ofSeconds(hitPlayer ? 16 : 10);
        kitManager.getCooldowns().set(shooter, "retiarius-net", cooldown);
        if (hitPlayer) {
            applyRoot(shooter, (Player) event.getHitEntity());
        }
    }

    @Override
    public void onInventoryClick(InventoryClickEvent event) {
        purgeShield((Player) event.getWhoClicked());
    }

    @Override
    public void onSwap(PlayerSwapHandItemsEvent event) {
        purgeShield(event.getPlayer());
    }

    @Override
    public void onItemHeld(PlayerItemHeldEvent event) {
        purgeShield(event.getPlayer());
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        Player retiarius = null;
        if (event.getDamager() instanceof Player player && kitManager.getKit(player) == this) {
            retiarius = player;
        } else if (event.getEntity() instanceof Player victim && kitManager.getKit(victim) == this) {
            retiarius = victim;
        }
        purgeShield(retiarius);
    }

    private void applyRoot(Player shooter, Player target) {
        int baseRoot = plugin.isSuddenDeath() ? 20 : 30; // 1.0s or 1.5s
        int after = 40; // 2s after root

        // A Secutor target halves both durations and a Thraex target scales them by 0.7. Outside
        // Sudden Death, a Secutor is rooted 30×0.5 = 15 ticks and then slowed 20 ticks; a Thraex
        // gets 21 and 28.
        GladiatorKit targetKit = kitManager.getKit(target);
        double modifier = 1.0;
        if (targetKit instanceof Secutor) {
            modifier *= 0.5;
        }
        if (targetKit instanceof Thraex) {
            modifier *= 0.7;
        }
        // Neither duration can fall below 10 ticks, whatever modifiers apply. For example, in
        // Sudden Death a Secutor gets 20×0.5 = 10.
        int rootTicks = Math.max(10, (int) Math.round(baseRoot * modifier));
        int afterTicks = Math.max(10, (int) Math.round(after * modifier));

        // Both root effects last rootTicks, which is also the delay of the follow-up task below,
        // so the cleanup runs as the root ends.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, rootTicks, 9, true, true, true));
        target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, rootTicks, 249, true, true, true));

        // The root's Slowness X runs out by itself, so a weaker Slowness it hid, such as a kit's
        // own Slow I, comes back.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Takes off the root's Jump Boost, then starts the lasting Slow I (amplifier 0) for
            // afterTicks.
            target.removePotionEffect(PotionEffectType.JUMP_BOOST);
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, afterTicks, 0, true, true, true));
            if (targetKit instanceof Secutor) {
                target.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, 0, true, true, true));
            }
        }, rootTicks);
        shooter.sendMessage("§aNet hit: " + target.getName());
    }

    private void purgeShield(Player player) {
        // onDamage passes null when neither side of the hit uses this kit.
        if (player == null) return;
        ItemStack main = player.getInventory().getItemInMainHand();
        if (main.getType() == Material.SHIELD) {
            // Both hand slots are checked on their own, because the inventory-wide removal below
            // does not cover them.
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        }
        ItemStack off = player.getInventory().getItemInOffHand();
        if (off.getType() == Material.SHIELD) {
            player.getInventory().setItemInOffHand(new ItemStack(Material.AIR));
        }
        // Also removes shields from the rest of the inventory, so one cannot be moved back into a
        // hand later.
        player.getInventory().remove(Material.SHIELD);
    }
}
