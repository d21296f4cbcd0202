/*
 * Keeps per-player Elo ratings and win, loss and kit-usage stats in memory, keyed by UUID.
 * recordResult and recordDraw both go through updateRatings, which applies the Elo expected-score
 * formula with a K-factor scaled by the rating gap; only recordResult also counts wins and losses.
 * loadData replaces both maps wholesale, and the snapshot methods hand out copies, which
 * EloStorage reads and writes.
 */
package me.zalratix.gladiators.elo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EloService {
    private final int defaultElo;
    private final int kFactor;
    private final double rewardScalePer100Diff;
    private final double rewardMaxMultiplier;
    private final Map<UUID, Integer> ratings = new HashMap<>();
    private final Map<UUID, PlayerStats> stats = new HashMap<>();

    public EloService(int defaultElo, int kFactor, double rewardScalePer100Diff, double rewardMaxMultiplier) {
        this.defaultElo = defaultElo;
        this.kFactor = kFactor;
        this.rewardScalePer100Diff = rewardScalePer100Diff;
        this.rewardMaxMultiplier = rewardMaxMultiplier;
    }

    /**
     * Unrated players read as defaultElo but are not stored, so they stay out of getTopRatings
     * until a match or setRating adds them.
     */
    public int getRating(UUID playerId) {
        return ratings.getOrDefault(playerId, defaultElo);
    }

    public void setRating(UUID playerId, int rating) {
        ratings.put(playerId, rating);
    }

    /**
     * The winner is passed as playerA, so it scores 1.0 and the loser scores 0.0.
     */
    public void recordResult(UUID winner, UUID loser) {
        recordWinLoss(winner, loser);
        updateRatings(winner, loser, true);
    }

    /**
     * A draw changes ratings only; wins and losses stay as they are.
     */
    public void recordDraw(UUID playerA, UUID playerB) {
        updateRatings(playerA, playerB, false);
    }

    /**
     * A negative limit is treated as 0; players with equal ratings come out in HashMap iteration
     * order.
     */
    public List<Map.Entry<UUID, Integer>> getTopRatings(int limit) {
        return ratings.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(Math.max(limit, 0))
                .toList();
    }

    public Map<UUID, Integer> getRatingsSnapshot() {
        return new HashMap<>(ratings);
    }

    /**
     * Each entry is rebuilt through the PlayerStats constructor, so changes to the copy never
     * reach the live counters.
     */
    public Map<UUID, PlayerStats> getStatsSnapshot() {
        Map<UUID, PlayerStats> copy = new HashMap<>();
        stats.forEach((uuid, stat) -> copy.put(uuid, new PlayerStats(stat.getWins(), stat.getLosses(), stat.getKitUsage())));
        return copy;
    }

    /**
     * Even a read stores a fresh empty PlayerStats on first lookup, and that entry is then
     * included in snapshots and saves.
     */
    public PlayerStats getStats(UUID playerId) {
        return stats.computeIfAbsent(playerId, ignored -> new PlayerStats());
    }

    public void recordWinLoss(UUID winner, UUID loser) {
        getStats(winner).recordWin();
        getStats(loser).recordLoss();
    }

    /**
     * Kit ids are lowercased so "Archer" and "archer" count as one kit; null or empty ids are
     * ignored.
     */
    public void recordKitUsage(UUID playerId, String kitId) {
        if (kitId == null || kitId.isEmpty()) {
            return;
        }
        getStats(playerId).recordKitUsage(kitId.toLowerCase());
    }

    /**
     * Clears both maps first so nothing from before survives. Stats are copied through the
     * constructor, which clamps negative counts and drops non-positive kit counts; null keys or
     * values are skipped.
     */
    public void loadData(Map<UUID, Integer> storedRatings, Map<UUID, PlayerStats> storedStats) {
        ratings.clear();
        stats.clear();
        if (storedRatings != null) {
            ratings.putAll(storedRatings);
        }
        if (storedStats != null) {
            storedStats.forEach((uuid, stat) -> {
                if (uuid != null && stat != null) {
                    stats.put(uuid, new PlayerStats(stat.getWins(), stat.getLosses(), stat.getKitUsage()));
                }
            });
        }
    }

    /**
     * With k 32, scale 0.15 and cap 2.5, 1000 against 1200 gives k 41.6 and expectedA 0.240: a win
     * moves A +32 and B -32, and a draw moves them +11 and -11. Each change is rounded on its own,
     * so the two need not sum to zero.
     */
    private void updateRatings(UUID playerA, UUID playerB, boolean decisive) {
        double scoreA = decisive ? 1.0 : 0.5;
        double scoreB = decisive ? 0.0 : 0.5;

        int ratingA = getRating(playerA);
        int ratingB = getRating(playerB);

        double expectedA = expectedScore(ratingA, ratingB);
        double expectedB = expectedScore(ratingB, ratingA);

        double k = adjustedKFactor(Math.abs(ratingA - ratingB));

        int newRatingA = ratingA + (int) Math.round(k * (scoreA - expectedA));
        int newRatingB = ratingB + (int) Math.round(k * (scoreB - expectedB));

        ratings.put(playerA, newRatingA);
        ratings.put(playerB, newRatingB);
    }

    /**
     * Equal ratings give 0.5; being 400 points ahead gives 1 / 1.1, about 0.909.
     */
    private double expectedScore(int rating, int opponentRating) {
        return 1.0 / (1.0 + Math.pow(10.0, (opponentRating - rating) / 400.0));
    }

    // Larger rating gaps scale the K-factor up, capped at the configured maximum multiplier.
    private double adjustedKFactor(int ratingDifference) {
        // With scale 0.15, a 200-point gap gives 1.3, and the 2.5 cap is reached at a 1000-point
        // gap; both players use the same scaled K.
        double multiplier = 1.0 + (ratingDifference / 100.0) * rewardScalePer100Diff;
        multiplier = Math.min(multiplier, rewardMaxMultiplier);
        return kFactor * multiplier;
    }
}
