// Part of the stand-in for the Paper server: static access to the one running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(UUID id) {
        return server.players.get(id);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : () -> server.knownNames.get(id);
    }

    public static Entity getEntity(UUID id) {
        return server.entities.stream().filter(entity -> entity.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    /** No world folders here: a world of that name is created empty. */
    public static World createWorld(WorldCreator creator) {
        return server.worlds.computeIfAbsent(creator.name(), World::new);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.scoreboardManager;
    }

    /**
     * The holder is ignored here, while Bukkit keeps it as the inventory's holder.
     */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }

    /**
     * The style is dropped here, while a Bukkit boss bar keeps it.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color);
        server.bossBars.add(bar);
        return bar;
    }
}
