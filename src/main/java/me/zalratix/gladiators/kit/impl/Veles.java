package me.zalratix.gladiators.kit.impl;

import java.util.List;

import me.zalratix.gladiators.Gladiators;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.util.ItemBuilder;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Veles extends AbstractKit {
    public Veles(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "veles";
    }

    @Override
    public String getDisplayName() {
        return "Veles";
    }

    @Override
    public Material getIcon() {
        return Material.TRIDENT;
    }

    @Override
    public List<String> getSelectionLore() {
        return List.of(
                "§7Gear: Diamond sword, shield, 3 tridents",
                "§7Passive: Speed with tridents, Weakness when empty",
                "§eActive: Tridents apply Slow I, no cooldown"
        );
    }

    @Override
    public List<String> getPassiveInfo() {
        return List.of("Speed I while tridents > 0", "Weakness I when tridents = 0 (removed in Sudden Death)");
    }

    @Override
    public List<String> getActiveInfo() {
        return List.of("Trident: 3 throws, Slowness I 1.5s on hit", "No global cooldown");
    }

    @Override
    public void apply(Player player) {
        player.getInventory().clear();
        clearArmor(player);

        // The "veles-trident" key marks this held stack and, through the persistent data
        // container, each launched projectile. countAmmo sums only stacks that carry it.
        ItemStack trident = abilityItem(Material.TRIDENT, "§fTrident", "veles-trident", List.of("Wirf bis zu 3 Dreizacke"));
        trident.setAmount(3);
        ItemStack shield = new ItemStack(Material.SHIELD);
        ItemStack sword = new ItemBuilder(Material.DIAMOND_SWORD).enchant(Enchantment.UNBREAKING, 3).hideFlags().build();

        ItemStack helmet = new ItemStack(Material.CHAINMAIL_HELMET);
        ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
        ItemStack leggings = new ItemBuilder(Material.CHAINMAIL_LEGGINGS).color(Color.WHITE).hideFlags().build();
        ItemStack boots = new ItemBuilder(Material.LEATHER_BOOTS).color(Color.WHITE).hideFlags().build();

        player.getInventory().setItem(0, sword);
        player.getInventory().setItem(1, trident);
        player.getInventory().setItemInOffHand(shield);
        player.getInventory().setHelmet(helmet);
        player.getInventory().setChestplate(chest);
        player.getInventory().setLeggings(leggings);
        player.getInventory().setBoots(boots);
        // Runs after the items are placed, so the count sees the three tridents and grants Speed.
        updatePassives(player);
    }

    @Override
    public void remove(Player player) {
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.WEAKNESS);
    }

    @Override
    public void onSuddenDeathChange(Player player, boolean active) {
        updatePassives(player);
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND || !event.getAction().isRightClick()) {
            return;
        }
        ItemStack item = event.getItem();
        Player player = event.getPlayer();
        if (!isAbility(item, "veles-trident")) {
            return;
        }
        // Cancelling stops the vanilla use of the held trident, so only the projectile launched
        // below is thrown.
        event.setCancelled(true);
        if (item.getAmount() <= 0) {
            player.sendMessage("§7No tridents remaining!");
            // The passives are refreshed here too, so an empty stack still leads to Weakness.
            updatePassives(player);
            return;
        }
        Trident trident = player.launchProjectile(Trident.class);
        trident.getPersistentDataContainer().set(projectileKey(), PersistentDataType.STRING, "veles-trident");
        // Creative-only pickup keeps players from collecting the thrown trident back into their
        // inventory.
        trident.setPickupStatus(AbstractArrow.PickupStatus.CREATIVE_ONLY);
        trident.setDamage(6.0);
        // The held stack is the ammo counter. With 1 left the amount becomes 0, and the following
        // recount of 0 swaps Speed for Weakness.
        item.setAmount(item.getAmount() - 1);
        updatePassives(player);
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        String key = projectile.getPersistentDataContainer().get(projectileKey(), PersistentDataType.STRING);
        if (!"veles-trident".equals(key)) {
            return;
        }
        // Tagged tridents whose shooter is not a player are left untouched, and so are not slowed
        // or removed.
        if (!(projectile.getShooter() instanceof Player)) {
            return;
        }
        if (event.getHitEntity() instanceof LivingEntity living) {
            // Slowness amplifier 0 (level I) for 30 ticks, the 1.5 s given in the active
            // description.
            living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 0, true, true, true));
        }
        // The tagged trident is removed on impact, whether it struck an entity or a block.
        projectile.remove();
    }

    @Override
    public void onSwap(PlayerSwapHandItemsEvent event) {
        // Recounted on a swap so that the effects follow the current inventory.
        updatePassives(event.getPlayer());
    }

    private void updatePassives(Player player) {
        int ammo = countAmmo(player);
        // Both effects are cleared before either is added again, so at most one applies. Ammo 3
        // gives Speed I, ammo 0 outside Sudden Death gives Weakness I, and ammo 0 in Sudden Death
        // gives neither.
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.WEAKNESS);
        if (ammo > 0) {
            // A duration of Integer.MAX_VALUE ticks keeps the effect until it is removed here or
            // in remove. It is ambient and shows no particles or icon.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0, true, false, false));
        } else if (!plugin.isSuddenDeath()) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, Integer.MAX_VALUE, 0, true, false, false));
        }
    }

    private int countAmmo(Player player) {
        int total = 0;
        // Every tagged stack in the inventory contents is summed, so tridents split across stacks
        // still count. For example, 2 + 1 gives 3.
        for (ItemStack stack : player.getInventory().getContents()) {
            if (isAbility(stack, "veles-trident")) {
                total += stack.getAmount();
            }
        }
        return total;
    }
}
