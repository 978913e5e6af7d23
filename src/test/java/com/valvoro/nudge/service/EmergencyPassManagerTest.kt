/*
 * Covers the once-a-day emergency pass. use stores "package=time" in preferences and makes the
 * pass active for that package only. The pass lapses at PASS_MS, and canUse turns true again after
 * REFILL_MS.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.appGraph
import com.valvoro.nudge.data.preferences.NudgePreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmergencyPassManagerTest {
    @Test
    fun theDailyPassIsGrantedCountedAndRunsOut() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val prefs = appGraph().nudgePreferences()
        val passes = EmergencyPassManager_Factory.newInstance(context, prefs)
        val t = 1_000_000_000L
        assertTrue(passes.use("com.app", t))
        assertEquals("com.app=$t", prefs.emergencyPassUsage.first())
        assertTrue(passes.isActive("com.app", t + 60_000L))
        assertFalse(passes.isActive("com.other", t + 60_000L))
        // One a day: a second use the same day is refused.
        assertFalse(passes.use("com.other", t + 3_600_000L))
        // Exactly PASS_MS after use the pass is already inactive, so the end bound is exclusive.
        assertFalse(passes.isActive("com.app", t + EmergencyPassManager.PASS_MS))
        assertTrue(passes.canUse(t + EmergencyPassManager.REFILL_MS))
    }
}
