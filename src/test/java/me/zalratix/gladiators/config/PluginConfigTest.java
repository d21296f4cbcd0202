/*
 * Checks how PluginConfig turns a YAML tree into settings. An empty tree yields fixed defaults and
 * no arena places. A filled tree shows the clean-up rules: counts below 1 are raised to 1, blank
 * and repeated world names are removed, and per-world places exist only for a world the server has
 * loaded.
 */
package me.zalratix.gladiators.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginConfigTest {
    @TempDir
    File root;

    /**
     * Each test gets a fresh server over its own temporary folder. The constructor also makes that
     * server the static one that Bukkit.getWorld reads.
     */
    @BeforeEach
    void startServer() {
        // Locations need the world "world" loaded.
        new Server(root);
    }

    @Test
    void missingValuesFallBackToTheDefaults() {
        // With no keys at all, every getter returns its fallback, and per-world lookups give an
        // empty list or null rather than failing.
        PluginConfig config = new PluginConfig(new YamlConfiguration());
        assertEquals(List.of("world"), config.arenaWorldNames());
        assertEquals(List.of(), config.arenaSpawnpoints("world"));
        assertNull(config.sandCollapse("world"));
        assertNull(config.ravagers("world"));
        assertEquals(60, config.kitSelectionSeconds());
        assertEquals(60, config.fightSeconds());
        assertEquals(1000, config.defaultElo());
        assertEquals(32, config.kFactor());
        assertEquals(32, config.matchmakingStartRange());
        assertEquals(16, config.matchmakingRangeStep());
        assertEquals(15, config.matchmakingExpandSeconds());
        assertEquals(400, config.matchmakingMaxRange());
        assertEquals(0.15, config.rewardScalePer100Diff());
        assertEquals(2.5, config.rewardMaxMultiplier());
    }

    @Test
    void valuesAreClampedAndWorldNamesCleaned() {
        YamlConfiguration yaml = new YamlConfiguration();
        // The blank entry and the second "a" are dropped, and only the first four names are kept,
        // so "e" is lost.
        yaml.set("arena.worlds", List.of("a", " ", "a", "b", "c", "d", "e"));
        // A y that is not a number reads as 0, while x and yaw keep their values.
        yaml.set("arena.spawnpoints", List.of(Map.of("x", 1, "y", "high", "yaw", 90)));
        yaml.set("arena.sand-collapse.center.x", 3);
        // Zero and negative values here are raised to 1 rather than rejected.
        yaml.set("arena.sand-collapse.lava-depth", 0);
        yaml.set("arena.sand-collapse.layer-delay-ticks", -5);
        yaml.set("arena.ravagers.wave-size", 0);
        yaml.set("arena.ravagers.respawn-seconds", -1);
        PluginConfig config = new PluginConfig(yaml);

        assertEquals(List.of("a", "b", "c", "d"), config.arenaWorldNames());
        Location spawn = config.arenaSpawnpoints("world").get(0);
        assertEquals(1, spawn.getX());
        assertEquals(0, spawn.getY());
        assertEquals(90, spawn.getYaw());
        SandCollapseConfig sand = config.sandCollapse("world");
        assertEquals(3, sand.center().getX());
        assertEquals(1, sand.lavaDepth());
        assertEquals(1, sand.layerDelayTicks());
        RavagerConfig ravagers = config.ravagers("world");
        assertEquals(1, ravagers.waveSize());
        assertEquals(1, ravagers.respawnSeconds());
        // A world that is not loaded has no places.
        assertEquals(List.of(), config.arenaSpawnpoints("a"));
        assertNull(config.sandCollapse("a"));
    }
}
