/*
 * Reads arena, duration, Elo and matchmaking settings from a Bukkit FileConfiguration and falls
 * back to a hard-coded default wherever a key or section is missing. arenas() builds the arena
 * part: it resolves up to four world names and, for each one, builds an ArenaConfig from the
 * shared spawnpoint list and the shared sand-collapse and ravager sections, all bound to that
 * world. Locations look up the world with Bukkit.getWorld on every read, so a world that isn't
 * loaded yet gives empty spawn lists and a null sand-collapse. Nothing is cached, so each getter
 * reads the configuration again.
 */
package me.zalratix.gladiators.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.util.Vector;

public class PluginConfig {
    private final FileConfiguration config;

    public PluginConfig(FileConfiguration config) {
        this.config = config;
    }

    /**
     * Prefers the list at arena.worlds and uses the single arena.world key (default "world") only
     * when that list is empty.
     */
    public List<String> arenaWorldNames() {
        List<String> worlds = config.getStringList("arena.worlds");
        if (worlds == null || worlds.isEmpty()) {
            String singleWorld = config.getString("arena.world", "world");
            worlds = List.of(singleWorld);
        }

        // Distinct, non-blank world names, at most four arenas.
        Set<String> uniqueWorlds = new LinkedHashSet<>();
        // Keeps first-seen order and skips blanks and repeats, e.g. ["a", "", "a", "b"] yields
        // ["a", "b"]; the loop stops as soon as four names are collected.
        for (String world : worlds) {
            if (world == null || world.isBlank()) {
                continue;
            }
            uniqueWorlds.add(world);
            if (uniqueWorlds.size() == 4) {
                break;
            }
        }

        // If every entry was blank, "world" is returned, so callers always get at least one name.
        if (uniqueWorlds.isEmpty()) {
            return List.of("world");
        }
        return List.copyOf(uniqueWorlds);
    }

    /**
     * One ArenaConfig per resolved world, in the same order as arenaWorldNames.
     */
    public List<ArenaConfig> arenas() {
        List<ArenaConfig> arenas = new ArrayList<>();
        for (String worldName : arenaWorldNames()) {
            arenas.add(new ArenaConfig(
                    worldName,
                    arenaSpawnpoints(worldName),
                    sandCollapse(worldName),
                    ravagers(worldName)
            ));
        }
        return arenas;
    }

    /**
     * Every world reads the same arena.spawnpoints list; only the world attached to each Location
     * differs.
     */
    public List<Location> arenaSpawnpoints(String worldName) {
        return loadLocations("arena.spawnpoints", worldName);
    }

    /**
     * Returns null when the section is absent, when it has no center section, or when the world is
     * not loaded.
     */
    public SandCollapseConfig sandCollapse(String worldName) {
        ConfigurationSection section = config.getConfigurationSection("arena.sand-collapse");
        if (section == null) {
            return null;
        }
        Location center = loadCenter(section.getConfigurationSection("center"), worldName);
        if (center == null) {
            return null;
        }
        // The radii default to 0 and are not clamped, unlike the lava depth and layer delay below.
        int outerRadiusX = section.getInt("outer-radius-x", 0);
        int outerRadiusZ = section.getInt("outer-radius-z", 0);
        int innerRadiusX = section.getInt("inner-radius-x", 0);
        int innerRadiusZ = section.getInt("inner-radius-z", 0);
        // Values below 1 are raised to 1, so a configured lava-depth of 0 or -3 becomes 1.
        int lavaDepth = Math.max(1, section.getInt("lava-depth", 5));
        int layerDelayTicks = Math.max(1, section.getInt("layer-delay-ticks", 40));
        return new SandCollapseConfig(
                center,
                new Vector(outerRadiusX, 0, outerRadiusZ),
                new Vector(innerRadiusX, 0, innerRadiusZ),
                lavaDepth,
                layerDelayTicks
        );
    }

    /**
     * Returns null only when the section is absent; the spawnpoint list can still be empty if the
     * world is not loaded.
     */
    public RavagerConfig ravagers(String worldName) {
        ConfigurationSection section = config.getConfigurationSection("arena.ravagers");
        if (section == null) {
            return null;
        }
        // getCurrentPath gives "arena.ravagers", so the list is read from
        // "arena.ravagers.spawnpoints".
        List<Location> spawnpoints = loadLocations(section.getCurrentPath() + ".spawnpoints", worldName);
        int waveSize = Math.max(1, section.getInt("wave-size", 3));
        int respawnSeconds = Math.max(1, section.getInt("respawn-seconds", 30));
        return new RavagerConfig(spawnpoints, waveSize, respawnSeconds);
    }

    /**
     * Duration and Elo values are passed through unclamped, so zero or negative settings reach
     * callers as is.
     */
    public int kitSelectionSeconds() {
        ConfigurationSection durations = ConfigKeys.durations(config);
        return durations != null ? durations.getInt("kit-selection-seconds", 60) : 60;
    }

    public int fightSeconds() {
        ConfigurationSection durations = ConfigKeys.durations(config);
        return durations != null ? durations.getInt("fight-seconds", 60) : 60;
    }

    public int defaultElo() {
        ConfigurationSection elo = ConfigKeys.elo(config);
        return elo != null ? elo.getInt("default", 1000) : 1000;
    }

    public int kFactor() {
        ConfigurationSection elo = ConfigKeys.elo(config);
        return elo != null ? elo.getInt("k-factor", 32) : 32;
    }

    /**
     * Goes through eloSection so a missing elo section cannot cause a null dereference; the
     * default applies when either elo or elo.matchmaking is missing.
     */
    public int matchmakingStartRange() {
        ConfigurationSection matchmaking = eloSection().getConfigurationSection("matchmaking");
        return matchmaking != null ? matchmaking.getInt("start-range", 32) : 32;
    }

    public int matchmakingRangeStep() {
        ConfigurationSection matchmaking = eloSection().getConfigurationSection("matchmaking");
        return matchmaking != null ? matchmaking.getInt("range-step", 16) : 16;
    }

    public int matchmakingExpandSeconds() {
        ConfigurationSection matchmaking = eloSection().getConfigurationSection("matchmaking");
        return matchmaking != null ? matchmaking.getInt("expand-every-seconds", 15) : 15;
    }

    public int matchmakingMaxRange() {
        ConfigurationSection matchmaking = eloSection().getConfigurationSection("matchmaking");
        return matchmaking != null ? matchmaking.getInt("max-range", 400) : 400;
    }

    public double rewardScalePer100Diff() {
        ConfigurationSection rewards = eloSection().getConfigurationSection("rewards");
        return rewards != null ? rewards.getDouble("scale-per-100-diff", 0.15) : 0.15;
    }

    public double rewardMaxMultiplier() {
        ConfigurationSection rewards = eloSection().getConfigurationSection("rewards");
        return rewards != null ? rewards.getDouble("max-multiplier", 2.5) : 2.5;
    }

    /**
     * When elo is missing, this creates an empty in-memory section, which later ConfigKeys.elo
     * calls also return; its keys are still absent, so getters keep their defaults.
     */
    private ConfigurationSection eloSection() {
        ConfigurationSection elo = ConfigKeys.elo(config);
        if (elo == null) {
            return config.createSection("elo");
        }
        return elo;
    }

    /**
     * A missing x, y or z reads as 0.0 through getDouble.
     */
    private Location loadCenter(ConfigurationSection section, String worldName) {
        if (section == null) {
            return null;
        }
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return null;
        }
        double x = section.getDouble("x");
        double y = section.getDouble("y");
        double z = section.getDouble("z");
        return new Location(world, x, y, z);
    }

    /**
     * Each list entry is a map of x, y, z, yaw and pitch; an entry is dropped when the world is
     * not loaded, and the world is looked up again for each entry.
     */
    private List<Location> loadLocations(String path, String worldName) {
        List<Map<?, ?>> raw = config.getMapList(path);
        if (raw == null) {
            return Collections.emptyList();
        }
        List<Location> locations = new ArrayList<>();
        for (Map<?, ?> map : raw) {
            double x = asNumber(map.get("x")).doubleValue();
            double y = asNumber(map.get("y")).doubleValue();
            double z = asNumber(map.get("z")).doubleValue();
            float yaw = asNumber(map.get("yaw")).floatValue();
            float pitch = asNumber(map.get("pitch")).floatValue();
            World world = Bukkit.getWorld(worldName);
            if (world != null) {
                locations.add(new Location(world, x, y, z, yaw, pitch));
            }
        }
        return locations;
    }

    /**
     * Anything that is not already a Number becomes 0, so a quoted value such as x: '12' is read
     * as 0.
     */
    private Number asNumber(Object value) {
        return value instanceof Number number ? number : 0;
    }
}
