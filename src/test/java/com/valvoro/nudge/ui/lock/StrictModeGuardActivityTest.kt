/*
 * Tests the activity that guards an action behind Strict Mode. It is opened with the label
 * Settings, and its gate decides off the main thread whether to show a typed challenge. Passing
 * the challenge records a grace window in the app graph's StrictModeEscapeManager and finishes the
 * activity. open() waits until the gate shows a challenge or the activity finishes, so each test
 * sees that decision.
 */
package com.valvoro.nudge.ui.lock

import com.valvoro.nudge.appGraph
import android.content.Intent
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StrictModeGuardActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = appGraph().nudgePreferences()
    /**
     * Shared with the activity through the app graph, so tests can read and clear the grace it
     * grants.
     */
    private val escape = appGraph().strictModeEscapeManager()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    private fun open(): StrictModeGuardActivity {
        val controller = Robolectric.buildActivity(
            StrictModeGuardActivity::class.java, StrictModeGuardActivity.buildIntent(app, "Settings"),
        )
        opened += controller
        val activity = controller.setup().get()
        // The gate reads the preferences off the main thread; wait for it to decide.
        val end = System.currentTimeMillis() + 5_000
        // Either outcome ends the wait: a challenge when Strict Mode is on, finishing when it is
        // off. After 5 s the activity is returned as it stands.
        while (activity.gate.challenge.value == null && !activity.isFinishing && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun withStrictModeOnOnlyTheTypedChallengeOpensTheGraceWindow() {
        runBlocking {
            prefs.setStrictModeEnabled(true)
            prefs.setStrictModeChallengeLength(12)
        }
        val guard = open()
        val challenge = guard.gate.challenge.value!!
        // The target length follows the configured challenge length of 12.
        assertEquals(12, challenge.target.length)
        assertTrue(challenge.prompt.contains("Settings"))

        // A wrong answer grants no grace and keeps the guard open.
        runBlocking { guard.gate.verifyAndRun("not it") }
        assertFalse(escape.isWithinGrace())
        assertFalse(guard.isFinishing)

        // The right target is still accepted when typed with a dash after every five characters.
        runBlocking { guard.gate.verifyAndRun(challenge.target.chunked(5).joinToString("-")) }
        assertTrue(escape.isWithinGrace())
        assertTrue(guard.isFinishing)

        // Backing out of a new challenge goes home without grace.
        escape.clear()
        val again = open()
        again.onBackPressedDispatcher.onBackPressed()
        assertNull(again.gate.challenge.value)
        assertTrue(again.isFinishing)
        assertFalse(escape.isWithinGrace())
        // Backing out starts the home screen.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun withStrictModeOffTheGraceIsGrantedAtOnce() {
        // Strict Mode is not enabled here, so the guard grants grace and finishes during open().
        val guard = open()
        assertTrue(guard.isFinishing)
        assertTrue(escape.isWithinGrace())
    }
}
