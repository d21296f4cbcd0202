/*
 * Fixed state machine for a match's life cycle: each state holds the set of states it may move to
 * next, and canTransitionTo checks a proposed move against that set.
 */
package me.zalratix.gladiators.Core;

import java.util.EnumSet;

public enum GameState {
    IDLE, STARTING, KIT_SELECT, FIGHTING, SUDDEN_DEATH, ENDED;

    private EnumSet<GameState> allowedNext;

    // Transition logic
    static {
        IDLE.allowedNext = EnumSet.of(STARTING);
        STARTING.allowedNext = EnumSet.of(KIT_SELECT);
        KIT_SELECT.allowedNext = EnumSet.of(FIGHTING);
        // A fight can end directly or go through sudden death first; ENDED leads back to IDLE, so
        // the cycle can repeat.
        FIGHTING.allowedNext = EnumSet.of(SUDDEN_DEATH, ENDED);
        SUDDEN_DEATH.allowedNext = EnumSet.of(ENDED);
        ENDED.allowedNext = EnumSet.of(IDLE);
    }

    public boolean canTransitionTo(GameState next) {
        return allowedNext.contains(next);
    }
}
