/*
 * Robolectric tests for the settings screen and the helpers behind it. The first test launches
 * MainActivity on the settings route, taps each row, and checks that the preference flow and the
 * on-screen switch agree. The second test calls applyLockedToggle directly with a StrictModeGate.
 * The third test checks readPermissionStates against shadowed overlay, app-ops and secure-settings
 * values. All three tests share the graph's preferences; reviveCompose runs before each test, and
 * every controller in opened is closed after it.
 */
package com.valvoro.nudge.ui.screens.settings

import com.valvoro.nudge.appGraph
import com.valvoro.nudge.MainActivity
import com.valvoro.nudge.ui.screens.all
import com.valvoro.nudge.ui.screens.click
import com.valvoro.nudge.ui.screens.clickable
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.showing
import com.valvoro.nudge.ui.screens.texts
import com.valvoro.nudge.ui.screens.windowRoots
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.valvoro.nudge.domain.lock.LockedToggle
import com.valvoro.nudge.domain.lock.StrictModeGate
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * The shadowed application; the package manager, app ops and secure settings are all faked on
     * it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preferences object the launched activity reads, so a write made through the UI can
     * be read back here with first().
     */
    private val prefs = appGraph().nudgePreferences()

    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    /** Runs the main looper until [done] holds. */
    private fun until(done: () -> Boolean) {
        // The loop gives up silently after five seconds, so the assertion that follows is what
        // reports a condition that never held.
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            // Idling the main looper lets posted coroutines and recompositions run. The short
            // sleep leaves time for work queued on other threads.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Whether the switch or chip of the row showing [title] reads on. */
    private fun isOn(title: String): Boolean = clickable(title).all().any { n ->
        n.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On || n.config.getOrNull(SemanticsProperties.Selected) == true
    }

    /**
     * Finds every node with a SetText action across all window roots, dialogs and sheets included.
     * Callers pick a field by its position in traversal order, first() or last().
     */
    private fun textFields() = windowRoots().flatMap { it.all() }.filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    @Test
    fun eachRowWritesItsPreferenceAndShowsItBack() = runBlocking {
        // A fake launcher activity is registered so the redirect-app sheet has one entry to pick.
        val reader = ComponentName("com.example.reader", "com.example.reader.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(reader)
            addIntentFilterForActivity(reader, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // Set before the activity is built, so the launch already sees onboarding as done.
        prefs.setOnboardingComplete(true)
        // The "nudge.nav_route" extra set to "settings" makes the launch open on the settings
        // screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("nudge.nav_route", "settings")
        opened += Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // The returned texts must include every listed section and row title.
        val texts = showing("Import a backup")
        assertTrue(
            texts.containsAll(
                listOf("Redirect app", "Edit block messages", "Grayscale Mode Setup", "Accessibility service", "Usage access", "Today", "Most blocked"),
            ),
        )
        // Each switch row: a tap writes the flipped value, and the switch shows it.
        listOf(
            "Blocking on" to prefs.isGlobalEnabled, "Daily 2-minute pass" to prefs.emergencyPassEnabled,
            "Content filter" to prefs.contentFilterEnabled, "Strict keyword matching" to prefs.contentFilterStrictKeywords,
            "Bounce check-ins" to prefs.bounceCheckInEnabled, "Camera on block screens" to prefs.cameraOnBlockScreens,
            "Nudge me after X minutes on my phone" to prefs.phoneNudgeEnabled, "Lock my settings (Strict Mode)" to prefs.isStrictModeEnabled,
        ).forEach { (title, flow) ->
            showing(title)
            // The value is read before the tap. The wait ends once the switch reads differently,
            // and both the stored flow and the switch must then hold the flipped value. The title
            // is passed as the assertion message, so a failure names the row.
            val before = flow.first()
            click(title)
            until { isOn(title) != before }
            assertEquals(title, !before, flow.first())
            assertEquals(title, !before, isOn(title))
        }
        // Strict Mode's challenge length, made longer: no challenge asked.
        click("Hard")
        // Choosing the longer "Hard" challenge is written at once; its stored length is 48.
        until { isOn("Hard") }
        assertEquals(48, prefs.strictModeChallengeLength.first())
        // Opens the threshold picker so that its "45 min" option can be tapped.
        click("Pause after")
        showing("45 min")
        click("45 min")
        // Waits until the row itself displays the picked value.
        until { "45 min" in clickable("Pause after").texts() }
        assertEquals(45, prefs.phoneNudgeThresholdMinutes.first())
        // The block list takes a typed site.
        textFields().last().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("casino.example"))
        showing("casino.example")
        click("Add")
        // The predicate passed to until is not suspending, so the flow is read inside runBlocking.
        until { runBlocking { prefs.contentFilterBlocklist.first() }.isNotEmpty() }
        // Stored as ContentFilterUserList.normalize gives it (its blanked patterns left as they are), and shown as a chip.
        val stored = prefs.contentFilterBlocklist.first().single()
        // Only letters and digits are compared, so any change normalization makes to separators
        // still passes. For example, "casino.example" becomes "casinoexample".
        assertTrue(stored.filter(Char::isLetterOrDigit) == "casinoexample" && stored in showing(stored))
        // The redirect app is picked from its sheet and named on the row.
        click("Redirect app")
        // Picks the sheet entry whose text starts with the fake package name.
        click(showing("com.example.reader").first { it.startsWith("com.example.reader") })
        // The row reads "None" until a redirect app is stored.
        until { "None" !in clickable("Redirect app").texts() }
        assertEquals("com.example.reader", prefs.redirectApp.first())
        // The row shows the picked activity's class name.
        assertTrue("com.example.reader.Main" in clickable("Redirect app").texts())
        // The day start is picked on a slider.
        click(showing("New day starts at").first { it.startsWith("New day starts at") })
        showing("OK")
        // The slider's SetProgress action is called directly with 300, which is stored as 300
        // minutes. The row then shows 5:00, since 300 / 60 = 5.
        windowRoots().flatMap { it.all() }.first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
            .config[SemanticsActions.SetProgress].action!!.invoke(300f)
        click("OK")
        until { runBlocking { prefs.dayStartMinute.first() } == 300 }
        assertEquals(300, prefs.dayStartMinute.first())
        assertTrue(showing("5:00").any { it.startsWith("New day starts at") && it.contains("5:00") })
        // The messages editor saves the typed delay titles and returns.
        click("Edit block messages")
        showing("Delay screen titles")
        // In the messages editor, the first text field holds the delay screen titles.
        textFields().first().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Breathe first"))
        click("Save")
        until { runBlocking { prefs.customDelayTitles.first() } == "Breathe first" }
        assertEquals("Breathe first", prefs.customDelayTitles.first())
        // After saving, the main settings list is shown again.
        assertTrue(showing("Blocking on").contains("Blocking on"))
    }

    @Test
    fun lockedSwitchesWaitForTheChallengeOnlyWhenTheyWeaken() = runBlocking {
        // The gate wraps the same preferences, so its challenge state and the flows checked below
        // are shared.
        val gate = StrictModeGate(prefs)
        prefs.setContentFilterEnabled(true)
        // Strict Mode off: turning the filter off is written at once.
        coroutineScope { applyLockedToggle(this, gate, LockedToggle.CONTENT_FILTER, false) { prefs.setContentFilterEnabled(false) } }
        prefs.setStrictModeEnabled(true)
        // Turning it on tightens: no challenge.
        coroutineScope { applyLockedToggle(this, gate, LockedToggle.CONTENT_FILTER, true) { prefs.setContentFilterEnabled(true) } }
        assertTrue(prefs.contentFilterEnabled.first())
        // A toggle that tightens protection never sets a challenge.
        assertNull(gate.challenge.value)

        // Turning Strict Mode off loosens protection: it waits behind the challenge.
        coroutineScope { applyLockedToggle(this, gate, LockedToggle.STRICT_MODE, false) { prefs.setStrictModeEnabled(false) } }
        // The toggle that loosens protection leaves a pending challenge instead of writing.
        val challenge = gate.challenge.value!!
        assertEquals("Turn off Strict Mode", challenge.prompt)
        assertEquals(24, challenge.target.length)
        // A wrong answer leaves Strict Mode on.
        gate.verifyAndRun("not it")
        assertTrue(prefs.isStrictModeEnabled.first())
        // The target is entered in hyphen-separated groups of five. For example, 24 characters
        // become groups of 5, 5, 5, 5 and 4, and this form is accepted and runs the held write.
        gate.verifyAndRun(challenge.target.chunked(5).joinToString("-"))
        assertFalse(prefs.isStrictModeEnabled.first())
    }

    @Test
    fun permissionReadoutFollowsWhatIsGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // With overlay drawing off and usage stats errored, all four states read false.
        assertEquals(PermissionStates(false, false, false, false), readPermissionStates(app))

        ShadowSettings.setCanDrawOverlays(true)
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Switched on in Settings but not bound by the system: the service crashed.
        Settings.Secure.putString(
            app.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/com.valvoro.nudge.service.NudgeAccessibilityService",
        )
        // Three of the four states turn true. The first stays false even though the service is
        // listed in ENABLED_ACCESSIBILITY_SERVICES.
        assertEquals(PermissionStates(false, true, true, true), readPermissionStates(app))
    }
}
