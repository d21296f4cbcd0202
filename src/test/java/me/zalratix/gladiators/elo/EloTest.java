/*
 * Checks EloService's rating changes with a default rating of 1000 and a K of 32, where K is
 * scaled by 0.15 per 100 points of gap and the scale is capped at 2.5. Also checks how PlayerStats
 * cleans the counts it is given.
 */
package me.zalratix.gladiators.elo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class EloTest {
    private final UUID a = UUID.randomUUID();
    private final UUID b = UUID.randomUUID();

    private EloService service(int ratingA, int ratingB) {
        EloService service = new EloService(1000, 32, 0.15, 2.5);
        service.setRating(a, ratingA);
        service.setRating(b, ratingB);
        return service;
    }

    @Test
    void aWinMovesRatingsByExpectedScoreAndAScaledK() {
        EloService even = service(1000, 1000);
        // With equal ratings the scale stays 1 and each side expects 0.5, so the change is 32 ×
        // 0.5 = 16.
        even.recordResult(a, b);
        assertEquals(1016, even.getRating(a));
        assertEquals(984, even.getRating(b));
        assertEquals(1, even.getStats(a).getWins());
        assertEquals(1, even.getStats(b).getLosses());

        // A gap of 200 scales K to 41.6, and the underdog expected about 0.24.
        EloService underdog = service(1000, 1200);
        // 41.6 × (1 − 0.24) ≈ 31.6 rounds to 32, and the favourite loses the same amount.
        underdog.recordResult(a, b);
        assertEquals(1032, underdog.getRating(a));
        assertEquals(1168, underdog.getRating(b));
    }

    @Test
    void theKScaleStopsAtItsCap() {
        // A gap of 2000 would scale K by 4; the cap holds it at 2.5, so K is 80.
        EloService service = service(0, 2000);
        // The underdog's expected score is about 0.00001, so 80 × 0.99999 rounds to the full 80.
        service.recordResult(a, b);
        assertEquals(80, service.getRating(a));
        assertEquals(1920, service.getRating(b));
    }

    @Test
    void aDrawMovesRatingsTowardEachOtherWithoutStats() {
        EloService service = service(1000, 1200);
        // A draw uses the same scaled K: 41.6 × (0.5 − 0.24) ≈ 10.8 rounds to 11, moved from the
        // favourite to the underdog.
        service.recordDraw(a, b);
        assertEquals(1011, service.getRating(a));
        assertEquals(1189, service.getRating(b));
        // A draw is neither a win nor a loss, so neither player gets a stats entry.
        assertTrue(service.getStatsSnapshot().isEmpty());
    }

    @Test
    void playerStatsDropNegativeCountsAndEmptyKits() {
        Map<String, Integer> kits = new HashMap<>();
        kits.put("secutor", 2);
        kits.put("", 5);
        kits.put(null, 7);
        kits.put("thraex", 0);
        kits.put("veles", -1);
        // Negative wins become 0. Kits with an empty or null id, or a count of 0 or less, are
        // dropped from the usage map.
        PlayerStats stats = new PlayerStats(-2, 3, kits);
        assertEquals(0, stats.getWins());
        assertEquals(3, stats.getLosses());
        assertEquals(Map.of("secutor", 2), stats.getKitUsage());
        assertEquals(Optional.of("secutor"), stats.getMostPlayedKitId());
        assertEquals(Optional.empty(), new PlayerStats().getMostPlayedKitId());
    }
}
