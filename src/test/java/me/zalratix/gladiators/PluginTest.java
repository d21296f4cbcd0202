/*
 * Covers the plugin's life cycle and its loaders. Tests check startup messages, world creation,
 * saving and loading player data across restarts, arena block protection, re-reading the config,
 * loading kits from a configuration section, and the game-state transition table. Data files are
 * written before the server starts or read after it stops, so the order of stop and start calls
 * decides what is checked.
 */
package me.zalratix.gladiators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import me.zalratix.gladiators.Core.GameState;
import me.zalratix.gladiators.game.Kit;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTestBase {

    @Test
    void startPreparesTheArenaAndStopSavesPlayerData() throws IOException {
        start();
        assertTrue(heard("Status: Booting plugin"));
        assertTrue(heard("Status: Ready for gladiators to enter the arena"));
        assertTrue(dataFile("config.yml").exists());
        assertNotNull(Bukkit.getWorld("arena"));
        startMatch("normal");
        assertTrue(heard("Alice: ⟡ Gladiators » Match starting!"));
        run("stop");
        assertTrue(heard("Status: Shutting down"));
        // Stopping the server saves player data, which then holds Alice's id.
        assertTrue(Files.readString(dataFile("player-data.yml").toPath()).contains(id("Alice").toString()));
    }

    @Test
    void leaderboardAndStatsSurviveARestartWithoutBadKeys() throws IOException {
        // Ratings and stats each include one key that is not a UUID. Each is warned about at
        // startup and must be gone from the saved file.
        writeData("player-data.yml", "ratings:\n  " + id("Alice") + ": 1200\n  " + id("Bob") + ": 1100\n  not-a-uuid: 5\n"
                + "stats:\n  " + id("Alice") + ":\n    wins: 3\n    losses: 1\n    kits:\n      secutor: 2\n  bad-key:\n    wins: 1\n");
        start();
        assertTrue(heard("[WARNING] [Gladiators] Invalid player ID in Elo data: not-a-uuid"));
        assertTrue(heard("[WARNING] [Gladiators] Invalid player ID in stats data: bad-key"));
        run("join Alice", "Alice /gladiators elo");
        assertTrue(heard("Alice: ⟡ Gladiators » Top 10 Elo Players"));
        assertTrue(heard("Alice: #1 Alice » 1200"));
        // Bob has never been on this server, so his id stands for his name.
        assertTrue(heard("Alice: #2 " + id("Bob") + " » 1100"));
        run("stop");

        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dataFile("player-data.yml"));
        assertEquals(1200, saved.getInt("ratings." + id("Alice")));
        assertEquals(3, saved.getInt("stats." + id("Alice") + ".wins"));
        assertEquals(2, saved.getInt("stats." + id("Alice") + ".kits.secutor"));
        assertNull(saved.get("ratings.not-a-uuid"));
        assertNull(saved.get("stats.bad-key"));

        // The server still knows Alice's name after the restart.
        start();
        // After the restart the console can read the leaderboard. Bob, now joined, is shown by
        // name.
        run("console /gladiators elo", "join Bob", "Bob /gladiators elo");
        assertTrue(heard("console: #1 Alice » 1200"));
        assertTrue(heard("Bob: #2 Bob » 1100"));
    }

    @Test
    void arenaBlocksNeedTheAdminPermission() throws IOException {
        start();
        // Alice lacks the admin permission and Bob is an operator. Alice's placement and break in
        // the arena are undone, Bob's go through, and outside the arena Alice may build.
        run("join Alice", "join Bob op", "tp Alice arena 0 64 0", "tp Bob arena 0 64 0",
                "place Alice 1 64 1 STONE", "block arena 1 64 1",
                "place Bob 2 64 2 STONE", "break Alice 2 64 2", "block arena 2 64 2",
                "break Bob 2 64 2", "block arena 2 64 2",
                "tp Alice world 0 64 0", "place Alice 1 64 1 STONE", "block world 1 64 1");
        assertEquals(List.of("block arena 1 64 1: AIR", "block arena 2 64 2: STONE", "block arena 2 64 2: AIR",
                "block world 1 64 1: STONE"), printed("block "));
    }

    @Test
    void configIsReadAgainAtEachMatchStart() throws IOException {
        start();
        String config = Files.readString(dataFile("config.yml").toPath());
        // The config is edited after startup. The next match uses the 7-second fight and the moved
        // spawn at x -20.5, so it is read at match start and not only at boot.
        writeData("config.yml", config.replace("fight-seconds: 60", "fight-seconds: 7").replace("x: -10.5", "x: -20.5"));
        startMatch("normal");
        assertTrue(look("Alice").contains("at arena -20.5 64.0 0.5"));
        pickKits(0, 1);
        assertTrue(heard("Alice: Kampf startet! 7 Sekunden."));
    }

    @Test
    void kitsLoadFromAConfigSection() throws IOException {
        start();
        YamlConfiguration config = new YamlConfiguration();
        config.set("kits.Archer.name", "&bArcher");
        config.set("kits.Archer.icon", "bow");
        config.set("kits.Archer.armor.helmet", "LEATHER_HELMET");
        config.set("kits.Archer.items.arrows", "ARROW:16");
        config.set("kits.Archer.items.junk", "NOT_A_THING");
        config.set("kits.Odd.icon", "nonsense");
        // Kit keys come back lowercased and in file order. A lowercase material name still
        // resolves, & colour codes become §, and an unknown item line is skipped. An unknown icon
        // falls back to STONE, and a kit without a name uses its key as written.
        Map<String, Kit> kits = Kit.loadKits(config.getConfigurationSection("kits"), console.server.plugins.get(0));

        assertEquals(List.of("archer", "odd"), List.copyOf(kits.keySet()));
        Kit archer = kits.get("archer");
        assertEquals(Material.BOW, archer.icon());
        assertEquals("§bArcher", archer.iconItem().getItemMeta().getDisplayName());
        assertEquals(Material.LEATHER_HELMET, archer.armor().helmet().getType());
        assertNull(archer.armor().boots());
        assertEquals(1, archer.contents().size());
        assertEquals(16, archer.contents().get(0).getAmount());
        assertEquals("Odd", kits.get("odd").displayName());
        assertEquals(Material.STONE, kits.get("odd").icon());
        // A missing section yields an empty map instead of failing.
        assertTrue(Kit.loadKits(null, console.server.plugins.get(0)).isEmpty());
    }

    @Test
    void gameStatesMoveOnlyAlongTheirTable() {
        // A state may move only to listed successors. It cannot skip ahead, go back from sudden
        // death, or stay in the same state.
        assertTrue(GameState.IDLE.canTransitionTo(GameState.STARTING));
        assertTrue(GameState.FIGHTING.canTransitionTo(GameState.SUDDEN_DEATH));
        assertTrue(GameState.FIGHTING.canTransitionTo(GameState.ENDED));
        assertTrue(GameState.ENDED.canTransitionTo(GameState.IDLE));
        assertFalse(GameState.IDLE.canTransitionTo(GameState.FIGHTING));
        assertFalse(GameState.SUDDEN_DEATH.canTransitionTo(GameState.FIGHTING));
        assertFalse(GameState.KIT_SELECT.canTransitionTo(GameState.KIT_SELECT));
    }
}
