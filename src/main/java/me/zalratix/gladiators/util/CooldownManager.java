/*
 * Tracks cooldowns per player and per key as absolute expiry times in epoch milliseconds. set
 * stores now plus the duration, while has and remaining compare that stored time with the current
 * clock. clear drops every key for one player.
 */
package me.zalratix.gladiators.util;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {

    /**
     * Expired entries are never pruned here; they simply read as inactive until overwritten or
     * cleared.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public boolean has(Player player, String key) {
        Map<String, Long> playerMap = cooldowns.get(player.getUniqueId());
        if (playerMap == null) {
            return false;
        }
        Long until = playerMap.get(key);
        return until != null && until > System.currentTimeMillis();
    }

    public long remaining(Player player, String key) {
        Map<String, Long> playerMap = cooldowns.get(player.getUniqueId());
        if (playerMap == null) {
            return 0L;
        }
        Long until = playerMap.get(key);
        if (until == null) {
            return 0L;
        }
        // Example: a 3 s cooldown set at 10,000 stores 13,000, so at 12,500 this returns 500, and
        // from 13,000 on the max clamps it to 0.
        return Math.max(0L, until - System.currentTimeMillis());
    }

    public void set(Player player, String key, Duration duration) {
        cooldowns
                .computeIfAbsent(player.getUniqueId(), id -> new HashMap<>())
                .put(key, System.currentTimeMillis() + duration.toMillis());
    }

    public void clear(Player player) {
        cooldowns.remove(player.getUniqueId());
    }
}
