/*
 * Turns a main-hand right-click on a sign into a queue join. The handler filters the interact
 * event and reads the sign's front text to choose a queue type. It then cancels the event and
 * passes the player's UUID to the queue manager. Signs with no matching line are left untouched
 * and keep their normal behaviour.
 */
package me.zalratix.gladiators.listener;

import me.zalratix.gladiators.Core.QueueManager;
import me.zalratix.gladiators.Core.QueueType;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class QueueSignListener implements Listener {

    private final QueueManager queueManager;

    public QueueSignListener(QueueManager queueManager) {
        this.queueManager = queueManager;
    }

    @EventHandler
    public void onSignInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        // Bukkit fires this event once per hand, so only the main-hand call passes and one click
        // never queues the player twice.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        Block block = event.getClickedBlock();
        if (block == null || !(block.getState() instanceof Sign sign)) {
            return;
        }
        Player player = event.getPlayer();
        QueueType queueType = resolveQueueType(sign);
        if (queueType == null) {
            return;
        }
        // The event is cancelled only once a queue type is found, so other signs still behave as
        // usual.
        event.setCancelled(true);
        queueManager.addPlayerToQueue(player.getUniqueId(), queueType);
    }

    /**
     * Scans the front lines top to bottom, and the first one matching either word after trimming
     * and ignoring case wins, so " Ranked " gives RANKED; the back side is never read and null
     * means no match.
     */
    private QueueType resolveQueueType(Sign sign) {
        SignSide front = sign.getSide(Side.FRONT);
        for (Component line : front.lines()) {
            String content = PlainTextComponentSerializer.plainText().serialize(line).trim();
            if (content.equalsIgnoreCase("ranked")) {
                return QueueType.RANKED;
            }
            if (content.equalsIgnoreCase("normal")) {
                return QueueType.NORMAL;
            }
        }
        return null;
    }
}
