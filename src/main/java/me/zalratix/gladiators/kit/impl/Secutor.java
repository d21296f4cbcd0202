/*
 * Defines the sword-and-shield kit. apply gives a Sharpness gladius that doubles as the ability
 * item, an off-hand shield, and gray leather and chainmail armor. Right-clicking the gladius off
 * cooldown calls dash, then sets a 12s cooldown, or 10s in Sudden Death. dash pushes the player
 * forward for 16 ticks and opens a 2s window in bonusHitWindow. onDamage spends that window on the
 * player's next hit for 2 extra damage.
 */
package me.zalratix.gladiators.kit.impl;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Secutor extends AbstractKit {

    /**
     * Maps a player to the epoch-millisecond time their bonus hit expires. Entries come only from
     * dash and leave on a bonus hit or in remove(); an expired entry is ignored by onDamage.
     */
    private final Map<UUID, Long> bonusHitWindow = new HashMap<>();

    public Secutor(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "secutor";
    }

    @Override
    public String getDisplayName() {
        return "Secutor";
    }

    @Override
    public Material getIcon() {
        return Material.IRON_SWORD;
    }

    @Override
    public List<String> getSelectionLore() {
        return List.of(
                "§7Gear: Gladius + shield, medium armor",
                "§7Passive: Nets last half as long, speed after root",
                "§eActive: Pursuit dash, next hit +1 heart"
        );
    }

    @Override
    public List<String> getPassiveInfo() {
        return List.of(
                "Nets last half duration",
                "Speed I for 2s after a root ends",
                "Medium armor + shield"
        );
    }

    @Override
    public List<String> getActiveInfo() {
        return List.of(
                "Pursuit: 0.8s dash forward",
                "Next hit within 2s deals +1 heart",
                "Cooldown: " + (plugin.isSuddenDeath() ? "10s" : "12s")
        );
    }

    @Override
    public void apply(Player player) {
        player.getInventory().clear();
        clearArmor(player);

        // The ability tag sits on the sword itself, so right-clicking the weapon triggers the dash
        // without a separate item.
        ItemStack sword = abilityItem(Material.IRON_SWORD, "§fGladius", "secutor-sword", List.of("Right-click: Pursuit"));
        sword.addEnchantment(Enchantment.SHARPNESS, 1);
        ItemStack shield = new ItemStack(Material.SHIELD);

        ItemStack helmet = new ItemBuilder(Material.LEATHER_HELMET).color(Color.GRAY).hideFlags().build();
        ItemStack chest = new ItemStack(Material.CHAINMAIL_CHESTPLATE);
        ItemStack leggings = new ItemStack(Material.CHAINMAIL_LEGGINGS);
        ItemStack boots = new ItemBuilder(Material.LEATHER_BOOTS).color(Color.GRAY).hideFlags().build();

        player.getInventory().setItem(0, sword);
        player.getInventory().setItemInOffHand(shield);

        player.getInventory().setHelmet(helmet);
        player.getInventory().setChestplate(chest);
        player.getInventory().setLeggings(leggings);
        player.getInventory().setBoots(boots);
    }

    @Override
    public void remove(Player player) {
        bonusHitWindow.remove(player.getUniqueId());
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!event.getAction().isRightClick()) return;
        Player player = event.getPlayer();
        if (!isAbility(event.getItem(), "secutor-sword")) return;
        // Cancelling stops the right-click from also doing its normal item action.
        event.setCancelled(true);
        String cdKey = "secutor-dash";
        // Sudden Death is read at click time, so the cooldown length follows the mode when the
        // dash is used.
        Duration cooldown = Duration.ofSeconds(plugin.isSuddenDeath() ? 10 : 12);
        if (kitManager.getCooldowns().has(player, cdKey)) {
            long remaining = kitManager.getCooldowns().remaining(player, cdKey) / 1000;
            player.sendMessage("§cCooldown: " + remaining + "s");
            return;
        }
        // The dash runs first and the cooldown is set after it, so the cooldown counts from the
        // start of the dash.
        dash(player);
        kitManager.getCooldowns().set(player, cdKey, cooldown);
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        // Hits a player deals to themselves return here, so they never spend the bonus.
        if (event.getDamager() instanceof Player player && player.equals(event.getEntity())) return;
        if (event.getDamager() instanceof Player attacker) {
            Long window = bonusHitWindow.get(attacker.getUniqueId());
            // The window must still be in the future. A dash at time T allows one bonus on a hit
            // before T + 2000 ms.
            if (window != null && window > System.currentTimeMillis()) {
                event.setDamage(event.getDamage() + 2.0); // +1 heart
                // Removing the entry makes the bonus apply to one hit only.
                bonusHitWindow.remove(attacker.getUniqueId());
                attacker.sendMessage("§aBonus damage triggered!");
            }
        }
    }

    private void dash(Player player) {
        // The direction is captured once at length 1.2, so turning during the dash does not steer
        // it.
        Vector base = player.getLocation().getDirection().normalize().multiply(1.2);
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                player.setVelocity(base);
                // Fall distance is reset at every push, so height gained or lost during the dash
                // builds no fall distance from before the last push.
                player.setFallDistance(0);
                // The counter tracks elapsed ticks. Runs at ticks 0, 4, 8 and 12 each push the
                // player, and the fourth run raises the count to 16 and cancels, giving four
                // pushes over 0.8s.
                ticks += 4;
                if (ticks >= 16) {
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 4L);
        // The window opens when the dash starts, so it covers the 0.8s push and about 1.2s after
        // it.
        bonusHitWindow.put(player.getUniqueId(), System.currentTimeMillis() + 2000);
        player.sendMessage("§bPursuit started!");
    }
}
