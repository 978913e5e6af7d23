/*
 * Checks that BlockLaunchGuard drops a repeated overlay launch for the same app and decision key
 * while an earlier launch is still pending. A launch is released when its overlay is shown or
 * dismissed, or after three seconds on the guard's clock.
 */
package com.valvoro.nudge.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class BlockLaunchGuardTest {
    @Test
    fun secondLaunchForTheSameBlockIsDroppedUntilTheWindowShowsOrGoes() {
        var now = 1_000L
        // The clock lambda reads the local now, so the test moves time by changing now.
        val guard = BlockLaunchGuard { now }
        val first = guard.tryLaunch("com.app", "com.app|mode=DELAY")
        assertNotNull(first)
        // The same app and key is dropped while the first launch is pending.
        assertNull(guard.tryLaunch("com.app", "com.app|mode=DELAY"))
        // Another decision or another app is its own launch.
        assertNotNull(guard.tryLaunch("com.other", "com.other|mode=DELAY"))
        val third = guard.tryLaunch("com.app", "com.app|mode=DELAY")!!
        // A shown overlay releases the guard for that app and key.
        guard.onOverlayShown(third)
        assertNotNull(guard.tryLaunch("com.app", "com.app|mode=DELAY"))
        // A launch whose window never showed stops holding after three seconds.
        now += 3_000L
        assertNotNull(guard.tryLaunch("com.app", "com.app|mode=DELAY"))
    }

    @Test
    fun factoryBuildsAGuardOnTheWallClock() {
        // Built through the factory rather than with a lambda clock.
        val guard = BlockLaunchGuard_Factory.create().get()
        val id = guard.tryLaunch("com.app", "k")!!
        guard.onOverlayDismissed(id)
        // Dismissing the overlay clears the pending launch.
        assertNull(guard.pending)
        // Launch ids go up by one for each launch.
        assertEquals(id + 1, guard.tryLaunch("com.app", "k"))
    }
}
