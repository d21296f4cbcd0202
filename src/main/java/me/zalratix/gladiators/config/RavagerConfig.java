package me.zalratix.gladiators.config;

import java.util.List;

import org.bukkit.Location;

public record RavagerConfig(
        List<Location> spawnpoints,
        int waveSize,
        int respawnSeconds
) {
}
