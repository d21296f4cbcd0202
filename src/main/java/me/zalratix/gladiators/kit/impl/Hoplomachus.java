package me.zalratix.gladiators.kit.impl;

import java.time.Duration;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Hoplomachus extends AbstractKit {
    public Hoplomachus(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "hoplomachus";
    }

    @Override
    public String getDisplayName() {
        return "Hoplomachus";
    }

    @Override
    public Material getIcon() {
        return Material.NETHERITE_HELMET;
    }

    @Override
    public java.util.List<String> getSelectionLore() {
        return java.util.List.of(
                "§7Gear: Iron sword, shield, plate armor",
                "§7Passive: Resistance I, cannot sprint (Slow I)",
                "§eActive: Turtle Stance for brief heavy protection"
        );
    }

    @Override
    public java.util.List<String> getPassiveInfo() {
        return java.util.List.of("Permanent Resistance I", "Cannot sprint (Slow I)");
    }

    @Override
    public java.util.List<String> getActiveInfo() {
        return java.util.List.of("Turtle Stance: 3s Resistance III + Slowness IV + Weakness II", "Cooldown: 22s (duration -1s in Sudden Death)");
    }

    @Override
    public void apply(Player player) {
        player.getInventory().clear();
        clearArmor(player);
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        ItemStack shield = new ItemStack(Material.SHIELD);
        ItemStack stance = abilityItem(Material.IRON_BLOCK, "§fTurtle Stance", "hoplomachus-stance",
                java.util.List.of("Sneak + right-click to activate"));
        ItemStack helmet = new ItemBuilder(Material.IRON_HELMET).hideFlags().build();
        ItemStack chest = new ItemBuilder(Material.IRON_CHESTPLATE).hideFlags().build();
        ItemStack leggings = new ItemBuilder(Material.CHAINMAIL_LEGGINGS).hideFlags().build();
        ItemStack boots = new ItemBuilder(Material.CHAINMAIL_BOOTS).hideFlags().build();
        player.getInventory().setItem(0, sword);
        player.getInventory().setItemInOffHand(shield);
        player.getInventory().setItem(1, stance);
        player.getInventory().setHelmet(helmet);
        player.getInventory().setChestplate(chest);
        player.getInventory().setLeggings(leggings);
        player.getInventory().setBoots(boots);
        // Amplifier 0 is level I, and both effects last until remove takes them off.
        givePotion(player, PotionEffectType.RESISTANCE, 0);
        givePotion(player, PotionEffectType.SLOWNESS, 0);
    }

    @Override
    public void remove(Player player) {
        // Removing by type also ends any Turtle Stance Resistance or Slowness that is still
        // running.
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.SLOWNESS);
    }

    @Override
    public void onSprintToggle(PlayerToggleSprintEvent event) {
        // Only the switch into sprinting is cancelled; stopping a sprint is left alone.
        if (event.isSprinting()) {
            event.setCancelled(true);
        }
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!event.getAction().isRightClick()) return;
        Player player = event.getPlayer();
        // The ability check runs before the sneak check, so right-clicking with other items never
        // shows the sneak hint.
        if (!isAbility(event.getItem(), "hoplomachus-stance")) return;
        // Right-clicking without sneaking only prints a hint and consumes no cooldown.
        if (!player.isSneaking()) {
            player.sendMessage("§7Sneak to activate Turtle Stance.");
            return;
        }
        String key = "hoplomachus-stance";
        Duration cooldown = Duration.ofSeconds(22);
        if (kitManager.getCooldowns().has(player, key)) {
            long remaining = kitManager.getCooldowns().remaining(player, key) / 1000L;
            player.sendMessage("§cCooldown: " + remaining + "s");
            return;
        }
        // At 20 ticks per second, 60 ticks is three seconds and the Sudden Death value of 40 is
        // two. Amplifiers 2, 3 and 1 give Resistance III, Slowness IV and Weakness II.
        int duration = plugin.isSuddenDeath() ? 40 : 60;
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.RESISTANCE, duration, 2, true, true, true));
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.SLOWNESS, duration, 3, true, true, true));
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.WEAKNESS, duration, 1, true, true, true));
        // The cooldown starts only after the effects are applied, so every earlier return leaves
        // it untouched.
        kitManager.getCooldowns().set(player, key, cooldown);
        player.sendMessage("§bTurtle Stance activated.");
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player player && kitManager.getKit(player) instanceof Hoplomachus) {
            // This applies to any entity damage source and is separate from the Resistance effect;
            // for example, 10 damage becomes 9.
            event.setDamage(event.getDamage() * 0.9);
        }
    }
}
