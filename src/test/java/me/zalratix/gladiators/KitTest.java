/*
 * Drives a server through the kit command and through each gladiator kit's ability, then checks
 * what players heard and how they look. Each test starts fresh and runs player actions in order.
 * Cooldowns, hit counters and effect timers carry over from one step to the next, so reordering
 * the steps changes the expected numbers. Health is traced against the kit's maximum: 40 with a
 * kit and 20 without one, as the looks show.
 */
package me.zalratix.gladiators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class KitTest extends ServerTestBase {

    /**
     * Listing kits, applying one, an unknown name and a console sender are all tried in one
     * script. Their messages are then checked in any order.
     */
    @Test
    void kitCommandListsAppliesAndRefuses() throws IOException {
        start();
        run("join Alice", "Alice /kit", "Alice /kit Murmillo", "Alice /kit nope", "console /kit");
        assertTrue(heard("Alice: —— Available Kits ——"));
        assertTrue(heard("Alice: • murmillo (Murmillo)"));
        assertTrue(heard("Alice: • sagittarius (Sagittarius)"));
        assertTrue(heard("Alice: —— Murmillo ——"));
        String look = look("Alice");
        // Murmillo raises maximum health to 40, adds a permanent Slowness 1 and fills slots 0 and
        // 1.
        assertTrue(look.contains("Alice health 40.0/40.0"));
        assertTrue(look.contains("Alice effects: SLOWNESS 1\n"));
        assertTrue(look.contains("Alice inventory: 0 Gladius (IRON_SWORD), 1 Kick (IRON_NUGGET) (holding 0)"));
        assertTrue(look.contains("Alice armour: 38 IRON_CHESTPLATE, 39 IRON_HELMET"));
        // Quitting and rejoining clears the kit's permanent effect.
        run("quit Alice", "join Alice");
        assertTrue(look("Alice").contains("Alice effects: \n"));
        assertTrue(heard("Alice: ⟡ Gladiators » Unknown kit: nope"));
        assertTrue(heard("console: ⟡ Gladiators » Only players can choose kits."));
    }

    /**
     * Three Veles throws leave Alice with Weakness 1. The non-admin attempt must leave it in
     * place, and the admin's toggle must clear it.
     */
    @Test
    void suddenDeathNeedsTheAdminAndAdjustsKits() throws IOException {
        start();
        run("join Alice", "join Bob op", "Alice /kit veles", "hold Alice 1", "use Alice", "use Alice", "use Alice",
                "Bob /kit sagittarius", "Alice /suddendeath");
        assertTrue(heard("Alice: ⟡ Gladiators » You do not have permission to use this command."));
        assertTrue(look("Alice").contains("Alice effects: WEAKNESS 1\n"));
        run("Bob /suddendeath");
        assertTrue(heard("Bob: ⟡ Gladiators » Sudden Death: enabled"));
        assertTrue(heard("Bob: Sudden Death: Enabled"));
        assertTrue(look("Alice").contains("Alice effects: \n"));
        // Enabling sudden death also changes the kits already applied: Alice's effects are cleared
        // and Bob's arrows become four in slot 9.
        assertTrue(look("Bob").contains("9 ARROW x4"));
        run("Bob /suddendeath");
        assertTrue(heard("Bob: ⟡ Gladiators » Sudden Death: disabled"));
    }

    /**
     * A net that hits roots for 1.5 seconds and is then followed by a weaker slow. The cooldown
     * afterwards depends on the outcome: 16 seconds after a hit and 10 after a miss.
     */
    @Test
    void retiariusNetRootsThenSlowsWithCooldownByOutcome() throws IOException {
        start();
        run("join Alice", "join Bob", "join Carol", "Alice /kit retiarius", "Carol /kit retiarius",
                "hold Alice 1", "use Alice", "land Alice Bob 0");
        assertTrue(heard("Alice: Net cast!"));
        assertTrue(heard("Alice: Net hit: Bob"));
        String bob = look("Bob");
        assertTrue(bob.contains("SLOWNESS 10 1.5s"));
        assertTrue(bob.contains("JUMP_BOOST 250 1.5s"));
        run("wait 1.55");
        // After 1.55 seconds the root is gone. Only Slowness 1 remains, with about 1.9 of its
        // seconds left.
        assertTrue(look("Bob").contains("Bob effects: SLOWNESS 1 1.9s\n"));
        // Alice uses the net again while it cools down, which reports her time left. Carol's net
        // lands on a block, so her second use shows the shorter miss cooldown.
        run("use Alice", "hold Carol 1", "use Carol", "land Carol block", "use Carol");
        assertTrue(heardCooldown("Alice", 16));
        assertTrue(heardCooldown("Carol", 10));
        assertTrue(look("Alice").contains("Alice effects: SPEED 1\n"));
        run("join Dave", "join Erin", "Dave /kit murmillo", "Erin /kit retiarius", "hold Erin 1", "use Erin",
                "land Erin Dave 0", "wait 1.55");
        // Dave, a Murmillo, shows only his kit's permanent Slowness 1 after the root, with no
        // timed slow on top.
        assertTrue(look("Dave").contains("Dave effects: SLOWNESS 1\n"));
    }

    /**
     * Bob starts at 20. Two hits of 5 plus a one-heart (2-point) bonus make 12 damage, leaving
     * 8.0.
     */
    @Test
    void secutorPursuitAddsOneHeartToTheNextHit() throws IOException {
        start();
        run("join Alice", "join Bob", "Alice /kit secutor", "use Alice", "wait 0.05");
        assertTrue(heard("Alice: Pursuit started!"));
        assertTrue(look("Alice").contains("1.20"));
        run("hit Alice Bob 5", "hit Alice Bob 5", "use Alice");
        assertTrue(heard("Alice: Bonus damage triggered!"));
        assertTrue(look("Bob").contains("Bob health 8.0/20.0"));
        assertTrue(heardCooldown("Alice", 12));
    }

    @Test
    void murmilloKicksTheNearestAndResistsProjectiles() throws IOException {
        start();
        // Bob stands 9.5 blocks away, which is out of kick range. He is later moved to about 2
        // blocks to the side.
        run("join Alice", "join Bob", "Alice /kit murmillo", "tp Bob world 0.5 64 10", "hold Alice 1", "use Alice");
        assertTrue(heard("Alice: No opponent in range."));
        // Bob's projectile lands on Alice for 10, and she loses only 7 (40.0 to 33.0).
        run("tp Bob world 2.5 64 0.5", "use Alice", "shoot Bob", "land Bob Alice 10");
        assertTrue(heard("Alice: Kick landed!"));
        String bob = look("Bob");
        assertTrue(bob.contains("velocity 0.60 0.30 0.00"));
        assertTrue(bob.contains("SLOWNESS 2 2.0s"));
        assertTrue(look("Alice").contains("Alice health 33.0/40.0"));
    }

    /**
     * Two melee hits of 4 take Bob from 20 to 10, so the combo adds 2. A 10-point projectile costs
     * Alice 11.5 (40.0 to 28.5).
     */
    @Test
    void dimachaerusFlurryComboAndProjectileWeakness() throws IOException {
        start();
        run("join Alice", "join Bob", "Alice /kit dimachaerus", "hold Alice 1", "use Alice");
        String alice = look("Alice");
        assertTrue(alice.contains("STRENGTH 1 2.0s"));
        assertTrue(alice.contains("SPEED 1 2.0s"));
        // When the 2-second flurry ends, a timed Weakness 1 replaces Strength and Speed.
        run("wait 2.05");
        assertTrue(look("Alice").contains("Alice effects: WEAKNESS 1 1.9s\n"));
        run("hit Alice Bob 4", "hit Alice Bob 4", "shoot Bob", "land Bob Alice 10");
        assertTrue(heard("Alice: Combo bonus!"));
        assertTrue(look("Bob").contains("Bob health 10.0/20.0"));
        assertTrue(look("Alice").contains("Alice health 28.5/40.0"));
    }

    /**
     * The bash deals 1 and counts as the first hit. The next two hits of 2 make three hits and
     * start a bleed. After 1.05 seconds the bleed has taken one more point: 20 - 1 - 2 - 2 - 1 =
     * 14.
     */
    @Test
    void thraexBashStunsAndEveryThirdHitBleeds() throws IOException {
        start();
        run("join Alice", "join Bob", "Alice /kit thraex", "tp Bob world 0.5 64 2.5", "hold Alice 1", "use Alice");
        assertTrue(heard("Alice: Shield Bash landed!"));
        String bob = look("Bob");
        assertTrue(bob.contains("Bob health 19.0/20.0"));
        assertTrue(bob.contains("SLOWNESS 10 0.5s"));
        run("hit Alice Bob 2");
        // Two hits so far, the bash and one melee hit, is not yet enough to bleed.
        assertFalse(heard("Alice: Bleed triggered!"));
        run("hit Alice Bob 2", "wait 1.05", "use Alice");
        assertTrue(heard("Alice: Bleed triggered!"));
        assertTrue(heard("Bob: You are bleeding!"));
        assertTrue(look("Bob").contains("Bob health 14.0/20.0"));
        assertTrue(heardCooldown("Alice", 13));
        // Two more hits only bring the counter back to two, so no second bleed message appears.
        run("hit Alice Bob 2", "hit Alice Bob 2");
        assertEquals(1, count("Alice: Bleed triggered!"));
    }

    @Test
    void velesThrowsThreeSlowingTridentsThenWeakens() throws IOException {
        start();
        // One trident lands for 6 (Bob 20 to 14) and slows for 1.5 seconds. Alice keeps Speed 1
        // while she still holds tridents.
        run("join Alice", "join Bob", "Alice /kit veles", "hold Alice 1", "use Alice", "land Alice Bob 6");
        String bob = look("Bob");
        assertTrue(bob.contains("Bob health 14.0/20.0"));
        assertTrue(bob.contains("SLOWNESS 1 1.5s"));
        assertTrue(look("Alice").contains("Alice effects: SPEED 1\n"));
        // The second and third throws use up the tridents, swapping Speed for Weakness 1.
        run("use Alice", "use Alice");
        String alice = look("Alice");
        assertTrue(alice.contains("Alice effects: WEAKNESS 1\n"));
        assertFalse(alice.contains("TRIDENT"));
    }

    @Test
    void hoplomachusCannotSprintTakesLessAndTurtles() throws IOException {
        start();
        run("join Alice", "join Bob", "Alice /kit hoplomachus", "Bob /kit hoplomachus", "sprint Alice",
                "hold Alice 1", "use Alice", "sneak Alice on", "use Alice", "use Alice", "hit Bob Alice 10");
        assertTrue(heard("Alice: Sneak to activate Turtle Stance."));
        assertTrue(heard("Alice: Turtle Stance activated."));
        assertTrue(heardCooldown("Alice", 22));
        String alice = look("Alice");
        assertFalse(alice.contains("sprinting"));
        assertTrue(alice.contains("RESISTANCE 3 3.0s"));
        assertTrue(alice.contains("SLOWNESS 4 3.0s"));
        assertTrue(alice.contains("WEAKNESS 2 3.0s"));
        // A Hoplomachus hit by a Hoplomachus is cut once: 10 becomes 9.
        assertTrue(alice.contains("Alice health 31.0/40.0"));
        run("wait 3.05");
        assertTrue(look("Alice").contains("Alice effects: SLOWNESS 1, RESISTANCE 1\n"));
    }

    /**
     * Bob is a Murmillo 9.5 blocks away. A 9-point arrow there costs him 7.7 (40.0 to 32.3). An
     * aimed arrow after a 1.25-second draw costs 10.5 more (to 21.8).
     */
    @Test
    void sagittariusRangeAndAimedBonusesAndMeleeWeakness() throws IOException {
        start();
        run("join Alice", "join Bob", "Alice /kit sagittarius", "Bob /kit murmillo", "tp Bob world 0.5 64 9.5",
                "shoot Alice", "land Alice Bob 9");
        assertTrue(look("Bob").contains("Bob health 32.3/40.0"));
        run("hold Alice 2", "use Alice", "wait 1.25", "shoot Alice", "land Alice Bob 9");
        assertTrue(heard("Alice: Aimed Shot ready!"));
        assertTrue(heard("Alice: Aimed arrow fired!"));
        assertTrue(look("Bob").contains("Bob health 21.8/40.0"));
        // At about 2 blocks the shot gives Alice a 2-second Weakness. A melee hit then makes it 3
        // seconds.
        run("tp Bob world 0.5 64 2.5", "shoot Alice", "land Alice Bob 1");
        assertTrue(look("Alice").contains("WEAKNESS 1 2.0s"));
        run("hit Alice Bob 1");
        assertTrue(look("Alice").contains("WEAKNESS 1 3.0s"));
    }

    /** Cooldowns are shown in whole seconds cut down, so a fresh one of n seconds reads n or n - 1. */
    private boolean heardCooldown(String name, int seconds) {
        return heard(name + ": Cooldown: " + seconds + "s") || heard(name + ": Cooldown: " + (seconds - 1) + "s");
    }
}
