package me.zalratix.gladiators.listener;

import me.zalratix.gladiators.Gladiators;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Right-clicking a tagged bandage heals 5 hearts, up to the maximum, and uses up one bandage.
 * Plain paper has no tag and is left alone.
 */
public class BandageListener implements Listener {

    private static final double HEAL_AMOUNT = 10.0D;

    private final Gladiators plugin;

    public BandageListener(Gladiators plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        // Only the main-hand call is handled, so one click uses one bandage.
        if (event.getHand() != EquipmentSlot.HAND || !event.getAction().isRightClick()) {
            return;
        }
        ItemStack item = event.getItem();
        if (item == null || item.getItemMeta() == null
                || item.getItemMeta().getPersistentDataContainer().get(plugin.key("healing-bandage"), PersistentDataType.BYTE) == null) {
            return;
        }
        event.setCancelled(true);
        Player player = event.getPlayer();
        player.setHealth(Math.min(player.getHealth() + HEAL_AMOUNT, player.getMaxHealth()));
        item.setAmount(item.getAmount() - 1);
    }
}
