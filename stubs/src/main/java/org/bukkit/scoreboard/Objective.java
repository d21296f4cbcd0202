// Part of the stand-in for the Paper server: one objective; on the sidebar its entries stand highest score first.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Objective {
    private final Scoreboard scoreboard;
    private final String displayName;
    private DisplaySlot slot;
    final Map<String, Integer> scores = new HashMap<>();

    Objective(Scoreboard scoreboard, String displayName) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return slot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    /** Scores are never printed here. */
    public void numberFormat(NumberFormat format) {
    }

    public Score getScore(String entry) {
        return score -> scores.put(entry, score);
    }

    public List<String> lines() {
        return scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).map(Map.Entry::getKey).toList();
    }
}
