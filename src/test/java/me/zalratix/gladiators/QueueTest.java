/*
 * Exercises the queue commands, their aliases and completion, queue signs, leaving on quit or
 * death, and how players are paired. Normal queues pair by waiting time, and ranked queues pair by
 * closest rating within a search range that widens over time. Pairing happens on the server's
 * periodic check, which is why most scripts wait a second before looking for "Match starting!".
 */
package me.zalratix.gladiators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueueTest extends ServerTestBase {

    @Test
    void usageAndFirstArgumentCompletion() throws IOException {
        start();
        run("join Alice", "Alice /gladiators", "Alice /gladiators xyz",
                "tab Alice /gladiators l", "tab Alice /gladiators ", "tab Alice /gladiators ranked n");
        // Both a bare command and an unknown argument print the usage. Each usage line is
        // therefore heard twice.
        assertEquals(2, count("Alice: ⟡ Gladiators » Usage"));
        assertEquals(2, count("Alice: /gladiators ranked"));
        assertEquals(2, count("Alice: /gladiators normal"));
        assertEquals(2, count("Alice: /gladiators elo"));
        assertEquals(2, count("Alice: /gladiators leavequeue"));
        // Only the first argument completes: "l" gives leavequeue, an empty argument lists all
        // four, and a second argument gets nothing.
        assertEquals(List.of("Alice tab: leavequeue", "Alice tab: ranked, normal, elo, leavequeue", "Alice tab: "), printed("Alice tab"));
    }

    @Test
    void rankedQueueIsJoinedOnceAndNotDuringAMatch() throws IOException {
        start();
        // A second ranked join is refused, and /joinqueue joins the ranked queue. After pairing,
        // both players are refused further joins, each with its own message.
        run("join Alice", "join Bob", "Alice /gladiators ranked", "Alice /gladiators ranked", "Bob /joinqueue",
                "console /gladiators ranked", "wait 1", "Alice /gladiators ranked", "Bob /joinqueue");
        assertTrue(heard("Alice: ⟡ Gladiators » Joined the ranked queue."));
        assertTrue(heard("Alice: ⟡ Gladiators » You are already in the ranked queue."));
        assertTrue(heard("Bob: ⟡ Gladiators » Joined the ranked queue."));
        assertTrue(heard("console: ⟡ Gladiators » Only players can join queues."));
        assertTrue(heard("Alice: ⟡ Gladiators » Match starting!"));
        assertTrue(heard("Alice: ⟡ Gladiators » You are already in a match."));
        assertTrue(heard("Bob: ⟡ Gladiators » You are already in a match and cannot join the queue."));
    }

    @Test
    void normalQueueAndSwappingQueues() throws IOException {
        start();
        run("join Alice", "join Bob", "Alice /gladiators normal", "Bob /gladiators ranked", "Bob /gladiators normal");
        assertTrue(heard("Alice: ⟡ Gladiators » Joined the normal queue."));
        assertTrue(heard("Bob: ⟡ Gladiators » Swapped from the ranked queue to the normal queue."));
    }

    @Test
    void leavingTheQueueEveryWay() throws IOException {
        start();
        // Three ways of leaving are tried and each removes Alice. Only the second /leavequeue,
        // made while she is out of the queue, reports that she is not in one.
        run("join Alice", "Alice /gladiators ranked", "Alice /leavequeue", "Alice /leavequeue",
                "Alice /gladiators normal", "Alice /gladiators leave", "Alice /gladiators normal", "Alice /gladiators leavequeue");
        assertEquals(3, count("Alice: ⟡ Gladiators » You have been removed from the queue."));
        assertEquals(1, count("Alice: ⟡ Gladiators » You are not currently in a queue."));
    }

    @Test
    void queueSignsJoinTheirQueueOnce() throws IOException {
        start();
        // A sign line is read after trimming, ignoring case. A sign with no queue name does
        // nothing, and each valid sign sends a single message.
        run("join Alice", "join Bob", "sign Alice hello;world", "sign Alice ;  Ranked ;;", "sign Bob Normal");
        assertEquals(List.of("Alice: ⟡ Gladiators » Joined the ranked queue."), printed("Alice: "));
        assertEquals(List.of("Bob: ⟡ Gladiators » Joined the normal queue."), printed("Bob: "));
    }

    @Test
    void quittingOrDyingLeavesTheQueue() throws IOException {
        start();
        // Quitting removes Alice from the queue, and dying removes Bob. Their later /leavequeue
        // finds nothing.
        run("join Alice", "join Bob", "Alice /gladiators ranked", "quit Alice", "join Alice", "Alice /leavequeue",
                "Bob /gladiators normal", "kill Bob", "Bob /leavequeue");
        assertEquals(1, count("Alice: ⟡ Gladiators » You are not currently in a queue."));
        assertEquals(1, count("Bob: ⟡ Gladiators » You have been removed from the queue."));
        assertEquals(1, count("Bob: ⟡ Gladiators » You are not currently in a queue."));
    }

    @Test
    void normalPairsTheLongestWaitingAndRequeuesWithoutAFreeArena() throws IOException {
        start();
        // Alice and Bob waited longest, so they take the only free arena and Carol stays queued.
        run("join Alice", "join Bob", "join Carol", "join Dave",
                "Alice /gladiators normal", "Bob /gladiators normal", "Carol /gladiators normal", "wait 1");
        assertTrue(heard("Alice: ⟡ Gladiators » Match starting!"));
        assertTrue(heard("Bob: ⟡ Gladiators » Match starting!"));
        assertFalse(heard("Carol: ⟡ Gladiators » Match starting!"));
        run("Dave /gladiators normal", "wait 1");
        assertTrue(heard("Carol: ⟡ Gladiators » No free arena is available right now. You remain in the queue."));
        assertTrue(heard("Dave: ⟡ Gladiators » No free arena is available right now. You remain in the queue."));
        // Carol hears the join message a second time when she is put back in the queue.
        assertEquals(2, count("Carol: ⟡ Gladiators » Joined the normal queue."));
    }

    @Test
    void rankedPairsTheClosestRatings() throws IOException {
        // Alice and Carol are 10 apart and Carol and Bob 20. The pair with the smallest gap is
        // matched, and Bob is left over.
        writeData("player-data.yml", "ratings:\n  " + id("Alice") + ": 1000\n  " + id("Bob") + ": 1030\n  " + id("Carol") + ": 1010\n");
        start();
        run("join Alice", "join Bob", "join Carol",
                "Alice /gladiators ranked", "Bob /gladiators ranked", "Carol /gladiators ranked", "wait 1");
        assertTrue(heard("Alice: ⟡ Gladiators » Match starting!"));
        assertTrue(heard("Carol: ⟡ Gladiators » Match starting!"));
        assertFalse(heard("Bob: ⟡ Gladiators » Match starting!"));
    }

    @Test
    void rankedRangeGrowsWithWaitingUpToItsCap() throws IOException, InterruptedException {
        writeData("player-data.yml", "ratings:\n  " + id("Alice") + ": 1000\n  " + id("Bob") + ": 1150\n  "
                + id("Carol") + ": 2000\n  " + id("Dave") + ": 2300\n");
        // The range starts at 0 and grows by 500 each second, capped at 200. Alice and Bob, 150
        // apart, match once it grows. Carol and Dave, 300 apart, never fit.
        start("start-range: 32", "start-range: 0", "range-step: 16", "range-step: 500",
                "expand-every-seconds: 15", "expand-every-seconds: 1", "max-range: 400", "max-range: 200");
        run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /gladiators ranked", "Bob /gladiators ranked",
                "Carol /gladiators ranked", "Dave /gladiators ranked", "wait 1");
        assertFalse(heard("Match starting!"));
        // The thread sleeps past the one-second expansion step before the next pairing check.
        Thread.sleep(1100);
        run("wait 1");
        assertTrue(heard("Alice: ⟡ Gladiators » Match starting!"));
        assertTrue(heard("Bob: ⟡ Gladiators » Match starting!"));
        run("wait 1");
        assertFalse(heard("Carol: ⟡ Gladiators » Match starting!"));
        // Carol is never paired, so she gets no arena-shortage message either.
        assertFalse(heard("Carol: ⟡ Gladiators » No free arena"));
    }
}
