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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;

public class Thraex extends AbstractKit {
    /**
     * Hits since the last bleed, keyed by attacker UUID. A missing entry counts as 0, a bleed
     * resets it to 0 and remove drops it.
     */
    private final Map<UUID, Integer> hitCounter = new HashMap<>();

    public Thraex(Gladiators plugin, KitManager kitManager) {
        super(plugin, kitManager);
    }

    @Override
    public String getId() {
        return "thraex";
    }

    @Override
    public String getDisplayName() {
        return "Thraex";
    }

    @Override
    public Material getIcon() {
        return Material.GOLDEN_SWORD;
    }

    @Override
    public List<String> getSelectionLore() {
        return List.of(
                "§7Gear: Curved sword + shield",
                "§7Passive: -30% root/slow duration, bleed every 3rd/2nd hit",
                "§eActive: Shield Bash short stun + damage"
        );
    }

    @Override
    public List<String> getPassiveInfo() {
        return List.of(
                "Leg guard: -30% slowness/root duration",
                "Every 3rd hit → 0.5 heart bleed (every 2nd in Sudden Death)"
        );
    }

    @Override
    public List<String> getActiveInfo() {
        return List.of("Shield Bash: short stun + light damage", "Cooldown: 13s");
    }

    @Override
    public void apply(Player player) {
        player.getInventory().clear();
        clearArmor(player);

        ItemStack sword = new ItemBuilder(Material.IRON_SWORD)
                .enchant(Enchantment.SHARPNESS, 1)
                .name("§6Curved Sword")
                .hideFlags()
                .build();

        ItemStack shield = new ItemStack(Material.SHIELD);
        // The "thraex-bash" key on this item is the same key onInteract uses for its ability check
        // and for the cooldown store.
        ItemStack bash = abilityItem(Material.PRISMARINE_SHARD, "§fShield Bash", "thraex-bash", List.of("Stun 0.5s + light damage"));

        ItemStack chest = new ItemStack(Material.CHAINMAIL_CHESTPLATE);
        ItemStack leggings = new ItemBuilder(Material.CHAINMAIL_LEGGINGS).color(Color.ORANGE).hideFlags().build();
        ItemStack boots = new ItemBuilder(Material.LEATHER_BOOTS).color(Color.ORANGE).hideFlags().build();

        player.getInventory().setItem(0, sword);
        player.getInventory().setItemInOffHand(shield);
        player.getInventory().setItem(1, bash);
        player.getInventory().setChestplate(chest);
        player.getInventory().setLeggings(leggings);
        player.getInventory().setBoots(boots);
    }

    @Override
    public void remove(Player player) {
        hitCounter.remove(player.getUniqueId());
    }

    @Override
    public void onInteract(PlayerInteractEvent event) {
        if (!event.getAction().isRightClick()) {
            return;
        }
        Player player = event.getPlayer();
        String key = "thraex-bash";
        boolean usingAbility = false;
        // A main-hand click tests the clicked item, and an off-hand click (the shield) tests the
        // main-hand item. So holding the bash item fires the ability from either hand's event.
        if (event.getHand() == EquipmentSlot.HAND) {
            usingAbility = isAbility(event.getItem(), key);
        } else if (event.getHand() == EquipmentSlot.OFF_HAND) {
            usingAbility = isAbility(player.getInventory().getItemInMainHand(), key);
        }
        if (!usingAbility) {
            return;
        }
        // The cooldown, shield and target checks each return before any effect or cooldown is
        // applied, so a failed attempt costs nothing.
        if (kitManager.getCooldowns().has(player, key)) {
            // Remaining milliseconds are cut down to whole seconds, so 12999 ms shows as "12s".
            long remaining = kitManager.getCooldowns().remaining(player, key) / 1000L;
            player.sendMessage("§cCooldown: " + remaining + "s");
            return;
        }
        if (!hasShieldEquipped(player)) {
            player.sendMessage("§7You need a shield equipped to use the bash.");
            return;
        }
        LivingEntity target = targetedEntity(player, 3);
        if (target == null) {
            player.sendMessage("§7No target in sight.");
            return;
        }
        // Slowness amplifier 9 (level X) for 10 ticks, which is 0.5 s at 20 ticks per second,
        // serves as the stun.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 10, 9, true, true, true));
        target.damage(1.0, player);
        // The cooldown starts only once the bash has landed.
        kitManager.getCooldowns().set(player, key, Duration.ofSeconds(13));
        player.sendMessage("§aShield Bash landed!");
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) {
            return;
        }
        if (!(kitManager.getKit(attacker) instanceof Thraex)) {
            return;
        }
        // The mode is read on every hit, so a switch mid-fight takes effect at once. For example,
        // two hits stored in normal mode become 3 on the next hit, which meets the Sudden Death
        // threshold of 2 and fires.
        int required = plugin.isSuddenDeath() ? 2 : 3;
        int count = hitCounter.getOrDefault(attacker.getUniqueId(), 0) + 1;
        // In normal mode the stored count goes 1, 2, and then the third hit makes 3, fires the
        // bleed and stores 0. A hit on a non-living entity that reaches the threshold stores the
        // count instead of resetting it, so the next living hit fires the bleed.
        if (count >= required && event.getEntity() instanceof LivingEntity target) {
            hitCounter.put(attacker.getUniqueId(), 0);
            // The bleed lands 20 ticks (1 s) later. It deals 1.0 damage, half a heart, with no
            // source, so it is not counted as a hit, and is skipped if the target has died
            // meanwhile.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (!target.isDead()) {
                    target.damage(1.0);
                    target.sendMessage("§cYou are bleeding!");
                }
            }, 20L);
            attacker.sendMessage("§cBleed triggered!");
        } else {
            hitCounter.put(attacker.getUniqueId(), count);
        }
    }

    /**
     * Scales a slow or root duration by 0.7, the 30% cut named in the lore. A base of 100 ticks
     * gives 70.0.
     */
    public double reduceDuration(double base) {
        return base * 0.7;
    }

    private boolean hasShieldEquipped(Player player) {
        ItemStack offHand = player.getInventory().getItemInOffHand();
        // Only the off hand is checked, so a shield held in the main hand does not allow the bash.
        return offHand != null && offHand.getType() == Material.SHIELD;
    }

    private LivingEntity targetedEntity(Player player, double range) {
        // The range is cast to int for the ray trace, so 3 stays 3. A ray hit on the caster itself
        // is rejected by its UUID.
        RayTraceResult result = player.rayTraceEntities((int) range);
        if (result != null && result.getHitEntity() instanceof LivingEntity living && !living.getUniqueId().equals(player.getUniqueId())) {
            return living;
        }
        // When the ray trace finds nothing, the first living entity in the box that the player can
        // see is taken. This may not be the entity the player is looking at.
        for (Entity entity : player.getNearbyEntities(range, range, range)) {
            if (entity instanceof LivingEntity living && player.hasLineOfSight(entity)) {
                return living;
            }
        }
        return null;
    }
}
