/*
 * Names the phases a match can be in.
 */
package me.zalratix.gladiators.state;

public enum MatchState {
    IDLE,
    KIT_SELECT,
    FIGHTING,
    SUDDEN_DEATH,
    ENDED
}
