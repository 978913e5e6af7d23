package com.valvoro.nudge.service

/**
 * Manages the strict mode escape hatch. Granting grace opens a grace window
 * (60s) during which the blocked app is allowed through without re-blocking.
 *
 * After the grace window expires, re-blocking resumes normally.
 */
class StrictModeEscapeManager {

    /**
     * Volatile, so a grace written on one thread is seen by isWithinGrace on another. The single
     * write needs no lock.
     */
    @Volatile
    var graceUntil: Long = 0L
        private set

    fun grantGrace(nowMs: Long = System.currentTimeMillis()) {
        graceUntil = nowMs + GRACE_WINDOW_MS
    }

    /**
     * The end is exclusive. A grant at 1_000 lasts until 61_000, which is already outside grace.
     * Zero means no grace for any positive time.
     */
    fun isWithinGrace(nowMs: Long = System.currentTimeMillis()): Boolean =
        nowMs < graceUntil

    fun clear() {
        graceUntil = 0L
    }

    /** For tests: reset the grace state deterministically. */
    fun resetForTests() {
        graceUntil = 0L
    }

    companion object {
        const val GRACE_WINDOW_MS: Long = 60_000L
    }
}
