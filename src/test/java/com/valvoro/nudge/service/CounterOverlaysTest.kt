/*
 * Robolectric tests of two overlays: the per-day open counter and the time-left pill.
 * TimeRemainingHandler reads usage, the cache entry and the clock through the lambdas passed to
 * it, so the test moves usage and time by hand to check the debounce. Flashes are cleared by
 * idling the main looper.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.util.NudgeLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class CounterOverlaysTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun opensOfARuledAppAreCountedPerDayAndFlashed() {
        val counter = CounterOverlayManager_Factory.newInstance(context, NudgeLogger())
        // A fixed local 09:00 keeps one added minute on the same day, while 24 added hours lands
        // on the next day.
        val morning = LocalDate.of(2026, 3, 2).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // This first open is counted even though showCounter is false; only the flash is withheld.
        counter.onAppOpened("com.app", showCounter = false, nowMs = morning)
        assertFalse(counter.isVisible())
        // The second open returns its count, 2, and flashes it.
        assertEquals(2, counter.onAppOpened("com.app", showCounter = true, nowMs = morning + 60_000L))
        assertEquals("Open #2 today", counter.shownText())
        // After three seconds of main-looper time the flash is gone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(counter.shownText())
        assertEquals(0, counter.opensToday("com.other", morning))
        // The count restarts at 1 on the next calendar day.
        assertEquals(1, counter.onAppOpened("com.app", showCounter = false, nowMs = morning + 24 * 3_600_000L))
    }

    @Test
    fun pillShowsWhatIsLeftOfTheDailyLimit() {
        val pill = TimeRemainingOverlayManager_Factory.newInstance(context, NudgeLogger())
        val entries = mutableMapOf("com.app" to CounterCacheEntry(showTimeRemaining = true, dailyLimitMinutes = 30))
        var used = 12 * 60_000L
        var now = 0L
        val handler = TimeRemainingHandler(pill, UsageProvider { used }, { entries[it] }, { now })
        handler.maybeUpdate("com.app")
        assertTrue(pill.isVisible())
        // 30-minute limit minus 12 minutes used leaves 18 minutes.
        assertEquals("18m left", pill.text)
        // Within the debounce the pill keeps its text; after it, it follows usage.
        used += 60_000L
        now += 500L
        // Only 500 ms after the last update, the pill keeps 18m although usage is now 13 minutes.
        handler.maybeUpdate("com.app")
        assertEquals("18m left", pill.text)
        now += 500L
        // At 1,000 ms it refreshes: 30 - 13 = 17.
        handler.maybeUpdate("com.app")
        assertEquals("17m left", pill.text)
        // Passing the seconds argument switches the pill text to the nuke countdown.
        pill.updateTimeRemaining(60_000L, 20)
        assertEquals("Nuke in 20s", pill.text)
        // With no advance of the clock, an entry without showTimeRemaining still hides the pill at
        // once, so the debounce does not delay hiding.
        entries["com.app"] = CounterCacheEntry(dailyLimitMinutes = 30)
        handler.maybeUpdate("com.app")
        assertFalse(pill.isVisible())
    }
}
