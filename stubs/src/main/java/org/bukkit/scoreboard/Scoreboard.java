// Part of the stand-in for the Paper server: objectives and the scores of their entries.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps objectives in a list; unlike Bukkit, registering ignores name and criteria and never
 * rejects a repeated name.
 */
public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        Objective objective = new Objective(this, displayName);
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        return objectives.stream().filter(objective -> objective.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        objectives.forEach(objective -> entries.addAll(objective.scores.keySet()));
        return entries;
    }

    public void resetScores(String entry) {
        objectives.forEach(objective -> objective.scores.remove(entry));
    }
}
