package me.zalratix.gladiators.kit.impl;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Dimachaerus extends AbstractKit {
    /**
     * Time of the last hit, in epoch milliseconds, for each attacking player's UUID. It is
     * refreshed on every hit and cleared by remove.
     */
    private final Map<UUID, Long> lastHit = new HashMap<>();

    public Dimachaerus(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "dimachaerus";
    }

    @Override
    public String getDisplayName() {
        return "Dimachaerus";
    }

    @Override
    public Material getIcon() {
        return Material.IRON_SWORD;
    }

    @Override
    public java.util.List<String> getSelectionLore() {
        return java.util.List.of(
                "§7Gear: Dual swords, light armor",
                "§7Passive: Combo bonus, +15% projectile damage taken",
                "§eActive: Flurry buff, brief Weakness afterward"
        );
    }

    @Override
    public java.util.List<String> getPassiveInfo() {
        return java.util.List.of(
                "Combo: 2 hits <1.2s → +1 heart on second hit",
                "Weak to projectiles (+15% damage)"
        );
    }

    @Override
    public java.util.List<String> getActiveInfo() {
        return java.util.List.of(
                "Flurry: 2s Strength I + Speed I",
                "Then 2s Weakness I (skipped in Sudden Death)",
                "Cooldown: 18s"
        );
    }

    @Override
    public void apply(Player player) {
        player.getInventory().clear();
        clearArmor(player);
        ItemStack main = new ItemBuilder(Material.IRON_SWORD)
                .enchant(Enchantment.SHARPNESS, 1)
                .name("§fShort Sword")
                .hideFlags()
                .build();
        ItemStack off = new ItemBuilder(Material.STONE_SWORD)
                .name("§7Parrying Sword")
                .hideFlags()
                .build();
        ItemStack flurry = abilityItem(Material.FEATHER, "§fFlurry", "dimachaerus-flurry",
                java.util.List.of("Activate your flurry combo"));
        ItemStack chest = new ItemBuilder(Material.LEATHER_CHESTPLATE).color(Color.BLACK).hideFlags().build();
        ItemStack legs = new ItemBuilder(Material.LEATHER_LEGGINGS).color(Color.BLACK).hideFlags().build();

        player.getInventory().setItem(0, main);
        // Slot 1 holds the Flurry item, whose tag onInteract checks.
        player.getInventory().setItem(1, flurry);
        player.getInventory().setItemInOffHand(off);
        player.getInventory().setChestplate(chest);
        player.getInventory().setLeggings(legs);
    }

    @Override
    public void remove(Player player) {
        lastHit.remove(player.getUniqueId());
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand interaction is handled, so the off-hand copy of the same click cannot
        // trigger the ability twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!event.getAction().isRightClick()) return;
        if (!isAbility(event.getItem(), "dimachaerus-flurry")) return;
        Player player = event.getPlayer();
        String cdKey = "dimachaerus-flurry";
        if (kitManager.getCooldowns().has(player, cdKey)) {
            // Dividing by 1000 gives whole seconds with the fraction dropped, so 17900 shows as
            // 17s.
            long remaining = kitManager.getCooldowns().remaining(player, cdKey) / 1000L;
            player.sendMessage("§cCooldown: " + remaining + "s");
            return;
        }
        // The cooldown starts before the effects are applied. Durations are in ticks, so 40 is two
        // seconds at 20 ticks per second.
        kitManager.getCooldowns().set(player, cdKey, Duration.ofSeconds(18));
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.STRENGTH, 40, 0, true, true, true));
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.SPEED, 40, 0, true, true, true));
        // Sudden Death is read once, at activation. The delayed task adds Weakness I 40 ticks
        // later, just as Strength and Speed run out.
        if (!plugin.isSuddenDeath()) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () ->
                    player.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.WEAKNESS, 40, 0, true, true, true)), 40L);
        }
        player.sendMessage("§aFlurry active!");
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player attacker && kitManager.getKit(attacker) instanceof Dimachaerus) {
            long now = System.currentTimeMillis();
            Long last = lastHit.get(attacker.getUniqueId());
            // Example: hits at 0 ms and 1000 ms give the second hit +2.0 damage, which is one
            // heart. A third hit at 1900 ms also gets the bonus because every hit refreshes the
            // stored time. A second hit at 1200 ms or later gets no bonus.
            if (last != null && now - last < 1200) {
                event.setDamage(event.getDamage() + 2.0);
                attacker.sendMessage("§bCombo bonus!");
            }
            lastHit.put(attacker.getUniqueId(), now);
        }
        // This check is independent of the attacker branch: a 10 damage projectile hit on a
        // Dimachaerus player becomes 11.5.
        if (event.getEntity() instanceof Player victim && kitManager.getKit(victim) instanceof Dimachaerus && event.getDamager() instanceof Projectile) {
            event.setDamage(event.getDamage() * 1.15);
        }
    }
}
