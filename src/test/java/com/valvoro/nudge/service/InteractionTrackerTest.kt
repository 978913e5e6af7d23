/*
 * After a synthetic click at 10,000 ms, an interaction at 10,400 ms is taken as its echo and not
 * counted as the user's. One at 11,000 ms is counted, and only then does
 * userInteractedSince(10,000) turn true.
 */
package com.valvoro.nudge.service

import org.junit.Assert.assertEquals
import org.junit.Test

class InteractionTrackerTest {
    @Test
    fun theEchoOfASyntheticClickIsNotTheUsers() {
        val tracker = InteractionTracker_Factory.create().get()
        tracker.onSyntheticClick(10_000L)
        assertEquals(false, tracker.onInteraction(10_400L))
        assertEquals(false, tracker.userInteractedSince(10_000L))
        assertEquals(true, tracker.onInteraction(11_000L))
        assertEquals(true, tracker.userInteractedSince(10_000L))
    }
}
