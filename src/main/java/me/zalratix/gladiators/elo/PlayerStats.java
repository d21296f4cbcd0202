/*
 * Mutable per-player counters for wins, losses and uses per kit id. EloService creates and
 * increments them and copies them for snapshots; EloStorage rebuilds them through the
 * three-argument constructor.
 */
package me.zalratix.gladiators.elo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PlayerStats {
    private int wins;
    private int losses;
    private final Map<String, Integer> kitUsage = new HashMap<>();

    public PlayerStats() {
    }

    /**
     * Negative counts become 0, and null or empty kit ids and null or non-positive counts are
     * dropped, e.g. {a=3, b=0} keeps only a.
     */
    public PlayerStats(int wins, int losses, Map<String, Integer> kitUsage) {
        this.wins = Math.max(0, wins);
        this.losses = Math.max(0, losses);
        if (kitUsage != null) {
            kitUsage.forEach((kitId, uses) -> {
                if (kitId != null && !kitId.isEmpty() && uses != null && uses > 0) {
                    this.kitUsage.put(kitId, uses);
                }
            });
        }
    }

    public void recordWin() {
        wins++;
    }

    public void recordLoss() {
        losses++;
    }

    public void recordKitUsage(String kitId) {
        if (kitId == null || kitId.isEmpty()) {
            return;
        }
        // Adds 1 to an existing count or inserts the kit with 1.
        kitUsage.merge(kitId, 1, Integer::sum);
    }

    public int getWins() {
        return wins;
    }

    public int getLosses() {
        return losses;
    }

    public Map<String, Integer> getKitUsage() {
        // Read-only view that still shows later changes to the counts.
        return Collections.unmodifiableMap(kitUsage);
    }

    /**
     * Returns the kit with the highest count, or empty when no kit was used; ties are decided by
     * HashMap order.
     */
    public Optional<String> getMostPlayedKitId() {
        return kitUsage.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey);
    }
}
