/*
 * RANKED pairs by rating and is polled before NORMAL.
 */
package me.zalratix.gladiators.Core;

public enum QueueType {
    RANKED, NORMAL
}
