/*
 * Checks that the preferences store reads back what its setters write, together with its defaults,
 * clamping, trimming and de-duplication. It also checks that Nuke state and Nuke profiles
 * round-trip, and that the first unlock is stamped once per logical day. Every assertion reads the
 * first value of a flow after a suspending setter, so each check sees the stored result of the
 * writes before it. The first-unlock test mixes the cache object and direct preference calls on
 * the same store, so each stamp affects the calls that follow it.
 */
package com.valvoro.nudge.data

import com.valvoro.nudge.appGraph
import org.robolectric.RuntimeEnvironment
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.domain.nuke.NukeProfile
import com.valvoro.nudge.domain.nuke.NukeProfiles
import com.valvoro.nudge.util.NudgeLogger
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NudgePreferencesTest {
    /**
     * Each test reads and writes this one store instance through its flows and setters.
     */
    private val prefs = appGraph().nudgePreferences()

    @Test
    fun settersRoundTripThroughTheFlowsWithDefaultsAndClamps() = runBlocking {
        assertTrue(prefs.isGlobalEnabled.first())
        // The default day start is minute 240, which is 04:00.
        assertEquals(240, prefs.dayStartMinute.first())
        prefs.setGlobalEnabled(false)
        prefs.setPhoneNudgeThresholdMinutes(500)
        prefs.setCustomDelayTitles("Breathe")
        prefs.setNotifyOnPass(true)
        prefs.addPipEscapePackage("com.a")
        prefs.addPipEscapePackage("com.a")
        prefs.saveRedirectApp("  com.calm ")
        assertFalse(prefs.isGlobalEnabled.first())
        // A threshold of 500 minutes is written but read back as 180, so the stored value is
        // clamped.
        assertEquals(180, prefs.phoneNudgeThresholdMinutes.first())
        assertEquals("Breathe", prefs.customDelayTitles.first())
        assertTrue(prefs.notifyOnPass.first())
        // The same package added twice reads back as a single "com.a".
        assertEquals("com.a", prefs.pipEscapePrompted.first())
        assertEquals("com.calm", prefs.redirectApp.first())
        // A blank redirect app clears the value, and the flow then yields null.
        prefs.saveRedirectApp(" ")
        assertNull(prefs.redirectApp.first())
    }

    @Test
    fun nukeStateFollowsPackageAndKeyEditsAndProfilesRoundTrip() = runBlocking {
        // The blank entry is dropped, so after "com.b" is removed only "com.a" is left.
        prefs.addNukePackages(listOf("com.a", " ", "com.b"))
        prefs.removeNukePackages(listOf("com.b"))
        prefs.setNukeActive()
        // The key hash is written straight into the data store, because the test has no setter for
        // it; hasKey then reads true.
        prefs.dataStore.updateData { it.toMutablePreferences().apply { this[NudgePreferences.Keys.NUKE_KEY_HASH] = "ab" } }
        val state = prefs.nukeState.first()
        assertEquals(setOf("com.a"), state.packages)
        assertTrue(state.active && state.hasKey)
        prefs.clearNukeKey()
        // Clearing the key also deactivates the session, so both flags read false.
        assertFalse(prefs.nukeState.first().let { it.active || it.hasKey })

        val profiles = listOf(NukeProfile("Deep  work", setOf("com.a", "com.b")), NukeProfile("Evening", setOf("com.c")))
        prefs.editNukeProfiles { NukeProfiles.Edit.Done(profiles) }
        // The double space in "Deep  work" is collapsed to one on save.
        assertEquals(listOf("Deep work", "Evening"), prefs.nukeProfiles.first().map { it.name })
        prefs.editNukeProfiles { NukeProfiles.Edit.Refused(NukeProfiles.Refusal.NOT_FOUND) }
        // A refused edit leaves the stored profiles unchanged, so the first profile still has its
        // two packages.
        assertEquals(setOf("com.a", "com.b"), prefs.nukeProfiles.first().first().packages)
    }

    @Test
    fun firstUnlockIsStampedOncePerLogicalDay() = runBlocking {
        val zone = ZoneOffset.UTC
        // Builds epoch milliseconds for the given day and hour of March 2026 in UTC.
        fun at(day: Int, hour: Int) = LocalDateTime.of(2026, 3, day, hour, 0).toInstant(zone).toEpochMilli()
        val cache = FirstUnlockStateCache(prefs, NudgeLogger())
        assertEquals(at(10, 9), cache.stampIfStale(at(10, 9)))
        // A second stamp on the same day writes nothing and returns 0, and the 09:00 stamp is
        // kept.
        assertEquals(0L, cache.stampIfStale(at(10, 10)))
        assertEquals(at(10, 9), cache.firstUnlockAt())
        val again = prefs.recordFirstUnlock(at(10, 15), zone)
        // recordFirstUnlock returns the existing stamp and written = false when that day is
        // already stamped.
        assertEquals(at(10, 9), again.stampMs)
        assertFalse(again.written)
        // 02:00 still belongs to the day that started at 04:00 the day before.
        assertFalse(prefs.recordFirstUnlock(at(11, 2), zone).written)
        // 05:00 on the 11th is past the 04:00 day start, so it opens a new day and is written.
        assertTrue(prefs.recordFirstUnlock(at(11, 5), zone).written)
        assertEquals(at(11, 5), prefs.firstUnlockAt.first())
    }
}
