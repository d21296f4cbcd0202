// Part of the stand-in for the Paper server: an entry's score on an objective.
package org.bukkit.scoreboard;

public interface Score {
    void setScore(int score);
}
