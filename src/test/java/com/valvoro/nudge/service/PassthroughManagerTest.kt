/*
 * Three passes are granted, then the screen goes off at 0 and com.long is left at 0. Without
 * keepOnShortTrips the pass ends on leaving (com.plain, checked at 1 s), while a kept pass
 * survives a 60 s trip (com.keep). A trip of exactly SHORT_TRIP_MS ends it (com.long), so the
 * short-trip bound is exclusive.
 */
package com.valvoro.nudge.service

import org.junit.Assert.assertEquals
import org.junit.Test

class PassthroughManagerTest {
    @Test
    fun passEndsOnLeavingUnlessTheTripIsShortAndTheRuleKeepsIt() {
        val passes = PassthroughManager_Factory.create().get()
        passes.grant("com.plain", keepOnShortTrips = false)
        passes.grant("com.keep", keepOnShortTrips = true)
        passes.grant("com.long", keepOnShortTrips = true)
        passes.onScreenOff(0L)
        passes.onLeft("com.long", 0L)
        assertEquals(
            listOf(false, true, false),
            listOf(
                passes.hasPass("com.plain", 1_000L),
                passes.hasPass("com.keep", 60_000L),
                passes.hasPass("com.long", PassthroughManager.SHORT_TRIP_MS),
            ),
        )
        // The return took the pass back up, so a second look still holds it.
        assertEquals(true, passes.hasPass("com.keep", 600_000L))
    }
}
