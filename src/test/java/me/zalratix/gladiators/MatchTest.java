/*
 * Plays whole matches between two queued players through kit selection, fighting, rounds, sudden
 * death and the end of the match. The tests check menus, countdowns, damage rules, ratings and how
 * players are restored afterwards. Kit-menu slots map to kits by position: slot 0 is Retiarius, 1
 * is Secutor, 2 is Murmillo, 7 is Sagittarius, and 8 is the opponent's head, which picks nothing.
 * Timed steps rely on the match's own countdowns, so the waits are chosen just before or just
 * after a limit.
 */
package me.zalratix.gladiators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class MatchTest extends ServerTestBase {

    @Test
    void kitMenuPicksReopensAndFallsBackToARandomKit() throws IOException {
        start();
        startMatch("normal");
        String look = look("Alice");
        assertTrue(look.contains("Alice menu Kit Selection: 0 Retiarius (TRIDENT) [Gear: Trident, net"));
        assertTrue(look.contains("7 Sagittarius (BOW)"));
        // Both players start at 1000 Elo with no record, so the head shows default stats.
        assertTrue(look.contains("8 Opponent: Bob (PLAYER_HEAD) [Elo: 1000 / Record: 0 / 0 / Most played: No data]"));
        assertTrue(look.contains("Alice boss bar: Kit Selection 100% GREEN"));
        assertTrue(look.contains("Alice sidebar Gladiators: Kit: Pick a kit | Ability: No kit yet |  | Your Elo: 1000 | Opponent Elo: 1000"));

        // Clicking the opponent's head picks nothing. Closing the menu before the short wait
        // reopens it, and the single "Kit selected" line shows the head click added no pick.
        run("click Alice 8", "click Alice 2", "close Alice", "wait 0.05");
        assertEquals(List.of("Alice: Kit selected: Murmillo"), printed("Alice: Kit selected"));
        look = look("Alice");
        assertTrue(look.contains("2 Murmillo (SHIELD)"));
        assertTrue(look.contains("8 Opponent: Bob"));

        // After the 60-second selection time, a player without a pick gets a random kit. Alice
        // gets her Murmillo items plus a bandage in slot 2.
        run("wait 61");
        assertTrue(heard("Bob: No kit selected. Randomly choosing: "));
        assertTrue(look("Alice").contains("Alice inventory: 0 Gladius (IRON_SWORD), 1 Kick (IRON_NUGGET), 2 Bandage (PAPER)"));
    }

    /**
     * Once both have picked, the countdown drops to 5 seconds. At 5.5 seconds the fight has not
     * started yet, and by 6 it has.
     */
    @Test
    void bothPicksCutTheCountdownOnlyWhileMoreThanFiveSecondsRemain() throws IOException {
        start();
        startMatch("normal");
        run("click Alice 0", "click Bob 1", "wait 5.5");
        assertTrue(heard("Alice: Beide Spieler haben ihr Kit gewählt. Kampf startet in 5 Sekunden."));
        assertFalse(heard("Kampf startet!"));
        run("wait 0.5");
        assertTrue(heard("Alice: Kampf startet! 60 Sekunden."));
        // Bob's 45-damage hit ends round 1. After waiting 56 more seconds the next countdown has
        // under five seconds left, so the picks neither print the message again nor move the
        // start.
        run("hit Bob Alice 45", "wait 0.05", "wait 56", "click Alice 0", "click Bob 1", "wait 4.5");
        assertEquals(1, count("Alice: Beide Spieler haben ihr Kit gewählt. Kampf startet in 5 Sekunden."));
        assertEquals(1, count("Alice: Kampf startet! 60 Sekunden."));
        run("wait 1");
        assertEquals(2, count("Alice: Kampf startet! 60 Sekunden."));
    }

    @Test
    void twoRoundWinsEndARankedMatchAndRestoreBothPlayers() throws IOException {
        start();
        run("join Alice", "Alice /kit murmillo", "join Bob", "Alice /gladiators ranked", "Bob /gladiators ranked", "wait 1");
        // Alice takes Retiarius (slot 0) and Bob takes Secutor (slot 1). This is why Bob's record
        // later names Secutor.
        pickKits(0, 1);
        run("wait 1");
        String look = look("Alice");
        assertTrue(look.contains("Alice health 40.0/40.0"));
        assertTrue(look.contains("Alice inventory: 0 Trident (TRIDENT), 1 Net (SNOWBALL), 2 Bandage (PAPER)"));
        assertTrue(look.contains("Alice boss bar: Kampf"));
        assertTrue(look.contains("Alice sidebar Gladiators: Kit: Retiarius | Net: Ready"));

        // A 45-point hit is lethal at 40 health. It counts as a lost round and Alice does not die.
        run("hit Bob Alice 45", "wait 0.05");
        assertTrue(heard("Alice: Bob gewinnt Runde 1!"));
        assertFalse(heard("Alice died"));
        assertTrue(look("Alice").contains("Alice menu Kit Selection"));
        pickKits(0, 1);
        // The second lost round, here by a kill, ends the best of three for Bob. His win triggers
        // a firework and horn sound.
        run("kill Alice", "wait 2");
        assertTrue(heard("Alice: Match vorbei! Bob gewinnt das Bo3."));
        assertTrue(heard("Bob hears minecraft:entity.firework_rocket.launch"));
        assertTrue(heard("Bob hears minecraft:item.goat_horn.sound.0"));
        look = look("Alice");
        // Afterwards Alice is back to her state before the match: 20 health, Murmillo gear and a
        // shield in the off hand, with no sidebar or boss bar.
        assertTrue(look.contains("Alice health 20.0/20.0, food 20, SURVIVAL, at world 0.5 64.0 0.5"));
        assertTrue(look.contains("Alice inventory: 0 Gladius (IRON_SWORD), 1 Kick (IRON_NUGGET) (holding 0)"));
        assertTrue(look.contains("Alice off hand: 40 SHIELD"));
        assertFalse(look.contains("sidebar"));
        assertFalse(look.contains("boss bar"));

        run("Alice /gladiators elo");
        // A ranked win moves each rating by 16: Bob 1000 to 1016, Alice 1000 to 984.
        assertTrue(heard("Alice: #1 Bob » 1016"));
        assertTrue(heard("Alice: #2 Alice » 984"));
        run("Alice /gladiators ranked", "Bob /gladiators ranked", "wait 1");
        assertEquals(2, count("Alice: ⟡ Gladiators » Match starting!"));
        assertTrue(look("Alice").contains("Opponent: Bob (PLAYER_HEAD) [Elo: 1016 / Record: 1 / 0 / Most played: Secutor]"));
    }

    @Test
    void aQuitForfeitsAndANormalMatchKeepsRatings() throws IOException {
        start();
        startMatch("normal");
        // Alice quits during kit selection, so Bob wins by forfeit. Clicking after the match does
        // nothing because his menu is gone.
        run("click Bob 1", "quit Alice", "wait 0.05");
        assertTrue(heard("Bob: Alice hat das Match verlassen. Bob gewinnt das Bo3."));
        run("click Bob 3");
        String bob = look("Bob");
        assertTrue(bob.contains("Bob health 20.0/20.0, food 20, SURVIVAL, at world"));
        assertTrue(bob.contains("Bob inventory:  (holding"));
        assertFalse(bob.contains("menu"));
        run("Bob /gladiators elo");
        // A normal match leaves ratings untouched. It still counts Bob's win but records no kit as
        // played.
        assertTrue(heard("Bob: ⟡ Gladiators » No Elo data is available yet."));
        startMatch("normal");
        assertTrue(look("Alice").contains("Opponent: Bob (PLAYER_HEAD) [Elo: 1000 / Record: 1 / 0 / Most played: No data]"));
    }

    @Test
    void damageCountsOnlyFromTheOpponentDuringTheFight() throws IOException {
        start();
        run("join Carol");
        startMatch("normal");
        // Bob's hit before kits are picked does no damage.
        run("hit Bob Alice 5");
        assertTrue(look("Alice").contains("Alice health 20.0/20.0"));
        pickKits(0, 1);
        // Carol is in the arena but not in the match, so her hit is ignored. Bob's 5 during the
        // fight takes Alice from 40 to 35.
        run("tp Carol arena -10.5 64 0.5", "hit Carol Alice 5", "hit Bob Alice 5");
        assertTrue(look("Alice").contains("Alice health 35.0/40.0"));
    }

    @Test
    void suddenDeathSendsRavagerWaves() throws IOException {
        // A one-second fight, a two-second respawn and two ravager spawn points make sudden death
        // come quickly. The waves are then spawned at those points.
        start("fight-seconds: 60", "fight-seconds: 1", "respawn-seconds: 30", "respawn-seconds: 2",
                "spawnpoints: []", "spawnpoints:\n      - {x: 0, y: 64, z: 5}\n      - {x: 0, y: 64, z: -5}");
        startMatch("normal");
        pickKits(0, 1);
        run("wait 2.1", "entities arena");
        assertTrue(heard("Alice: Sudden Death! Ravagers storm the arena."));
        List<String> ravagers = printed("entity Arena-Ravager (Ravager) at arena 0.0 64.0 ");
        assertEquals(2, ravagers.size());
        assertTrue(ravagers.stream().allMatch(line -> line.endsWith("targeting Alice") || line.endsWith("targeting Bob")));
        run("wait 2", "entities arena");
        // Two seconds later the count has grown from 2 to 6 ravagers.
        assertEquals(2 + 4, printed("entity Arena-Ravager").size());
        run("hit Bob Alice 45", "wait 0.05");
        console.server.output.clear();
        run("entities arena");
        // Ending the match removes every ravager from the arena.
        assertEquals(List.of(), printed("entity Arena-Ravager"));
    }

    @Test
    void withoutRavagersTheSandCollapsesInRingsToTheInnerRadius() throws IOException {
        // With no ravager spawn points configured, sudden death fills the sand with lava from the
        // outside in.
        start("fight-seconds: 60", "fight-seconds: 1");
        startMatch("normal");
        pickKits(0, 1);
        run("wait 2.1");
        assertTrue(heard("Alice: Sudden Death! Sand collapses from the outside in."));
        run("block arena 12 64 0", "block arena 12 60 0", "block arena 12 59 0", "block arena 11 64 0",
                "block arena 0 64 -12", "block arena 8 64 8", "block arena 9 64 9");
        // The first ring covers distances above 11 up to 12 from the centre. (8, 8) at about 11.3
        // turns to lava, while (11, 0) at exactly 11 and (9, 9) at about 12.7 stay air. Lava
        // reaches down to y 60 but not 59.
        assertEquals(List.of("block arena 12 64 0: LAVA", "block arena 12 60 0: LAVA", "block arena 12 59 0: AIR",
                "block arena 11 64 0: AIR", "block arena 0 64 -12: LAVA", "block arena 8 64 8: LAVA",
                "block arena 9 64 9: AIR"), printed("block "));
        console.server.output.clear();
        run("wait 20", "block arena 11 64 0", "block arena -4 64 0", "block arena 3 64 0", "block arena 0 64 0");
        // After 20 seconds the lava has reached distance 4. Distance 3 and the centre stay air, so
        // the collapse stops at the inner radius.
        assertEquals(List.of("block arena 11 64 0: LAVA", "block arena -4 64 0: LAVA", "block arena 3 64 0: AIR",
                "block arena 0 64 0: AIR"), printed("block "));
        console.server.output.clear();
        run("hit Bob Alice 45", "wait 0.05", "block arena 12 64 0", "block arena 12 60 0", "block arena -4 64 0");
        // Ending the match clears the lava back to air at every depth.
        assertEquals(List.of("block arena 12 64 0: AIR", "block arena 12 60 0: AIR", "block arena -4 64 0: AIR"), printed("block "));
    }

    @Test
    void theBandageHealsFiveHeartsUpToTheMaximum() throws IOException {
        start();
        startMatch("normal");
        pickKits(0, 1);
        // Alice drops from 40 to 20, and her one bandage adds 10 and is used up. Bob, at 35, is
        // healed only up to his 40 maximum.
        run("hit Bob Alice 20", "hold Alice 2", "use Alice", "hit Alice Bob 5", "hold Bob 1", "use Bob");
        String alice = look("Alice");
        assertTrue(alice.contains("Alice health 30.0/40.0"));
        assertFalse(alice.contains("Bandage"));
        assertTrue(look("Bob").contains("Bob health 40.0/40.0"));
    }
}
