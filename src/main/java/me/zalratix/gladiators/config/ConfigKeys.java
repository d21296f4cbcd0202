/*
 * Static lookups for the top-level "arena", "durations", "elo" and "kits" sections of a Bukkit
 * configuration. Each returns null when the key is missing or is not a section, so callers must
 * check before reading values.
 */
package me.zalratix.gladiators.config;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigKeys {
    private ConfigKeys() {
    }

    public static ConfigurationSection arena(FileConfiguration config) {
        return config.getConfigurationSection("arena");
    }

    public static ConfigurationSection durations(FileConfiguration config) {
        return config.getConfigurationSection("durations");
    }

    public static ConfigurationSection elo(FileConfiguration config) {
        return config.getConfigurationSection("elo");
    }

    public static ConfigurationSection kits(FileConfiguration config) {
        return config.getConfigurationSection("kits");
    }
}
