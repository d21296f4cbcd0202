// Part of the stand-in for the Paper server: a boss bar and the players who see it.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    private String title;
    private BarColor color;
    private double progress = 1;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BarColor getColor() {
        return color;
    }

    public void setColor(BarColor color) {
        this.color = color;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * No range check in this stub, unlike Paper, where a progress outside 0 to 1 throws
     * IllegalArgumentException.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void removeAll() {
        players.clear();
    }
}
