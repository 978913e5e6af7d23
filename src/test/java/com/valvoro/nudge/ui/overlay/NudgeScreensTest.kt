/*
 * Robolectric tests for the phone-use pause in PhoneNudgeActivity, for PipEscapeActivity and for
 * FloatingWindowCoverManager. The activities are built with Robolectric and read and clicked
 * through Screen. The cover manager's view is read from the window manager shadow, and its close
 * callback is counted. Each test adds the controllers it builds to opened so that they are
 * destroyed after it.
 */
package com.valvoro.nudge.ui.overlay

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.valvoro.nudge.domain.windows.FloatingCoverEffect
import com.valvoro.nudge.domain.windows.WindowBounds
import com.valvoro.nudge.service.FloatingWindowCoverManager
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.util.NudgeLogger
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class NudgeScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    @Test
    fun phoneNudgePauseShowsItsMinutesAndHoldsKeepGoingForItsSeconds() {
        // Each call builds a new PhoneNudgeActivity with 45 minutes of use and the given pause
        // length in seconds.
        fun open(seconds: Int) = Robolectric.buildActivity(
            PhoneNudgeActivity::class.java,
            Intent(app, PhoneNudgeActivity::class.java)
                .putExtra("phone_nudge_minutes", 45)
                .putExtra("phone_nudge_pause_seconds", seconds),
        ).setup().also { opened += it }.get()
        val paused = open(10)
        val shown = Screen.await(paused, "45 minutes.")
        assertTrue(shown.containsAll(listOf("45 minutes.", "What were you going to do?", "10", "Keep going (10)")))
        // Back is swallowed while the pause runs.
        paused.onBackPressedDispatcher.onBackPressed()
        assertFalse(paused.isFinishing)

        // The same nudge again after its pause is over holds "Keep going" afresh.
        val repeated = open(1)
        // The exact match waits, for up to 5 s, until the 1-second pause is over and the button no
        // longer shows a count.
        assertTrue(Screen.await(repeated, "Keep going", exact = true).contains("Keep going"))
        // Sending the same intent again starts the pause afresh, and the counted button comes
        // back.
        opened.last().newIntent(Intent(repeated.intent))
        assertTrue(Screen.await(repeated, "Keep going (1)").contains("Keep going (1)"))

        // With the pause over, "Keep going" leaves for home.
        val done = open(0)
        // With no pause, the plain button shows at once.
        assertTrue(Screen.await(done, "Keep going", exact = true).contains("Keep going"))
        Screen.click(done, "Keep going")
        assertTrue(done.isFinishing)
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun pipEscapeNamesTheAppAndLeavesForHome() {
        // The app's own package is passed as package_name.
        val intent = Intent(app, PipEscapeActivity::class.java).putExtra("package_name", app.packageName)
        val controller = Robolectric.buildActivity(PipEscapeActivity::class.java, intent).setup().also { opened += it }
        val activity = controller.get()
        assertTrue(PipEscapeActivity.isActive)
        val shown = Screen.await(activity, "small window")
        assertTrue(shown.any { it.endsWith("is still playing in a small window") })
        // Either label is accepted, and both lead home.
        val button = if (shown.contains("Not now")) "Not now" else "I'm done, go Home"
        Screen.click(activity, button)
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        // Leaving for home stops it, and a stopped escape screen finishes.
        controller.pause().stop()
        assertTrue(activity.isFinishing)
        assertFalse(PipEscapeActivity.isActive)
    }

    @Test
    fun floatingCoverShowsOverTheWindowAndCloses() {
        var closes = 0
        // The lambda counts how often the cover's close label asks for the window to close.
        val covers = FloatingWindowCoverManager(NudgeLogger()) { closes++ }
        // Without a service context, Show covers nothing.
        covers.apply(FloatingCoverEffect.Show("com.example.video", WindowBounds(0, 0, 400, 300)))
        // No service context yet: nothing can be shown.
        assertNull(covers.coveredPackage())

        covers.setServiceContext(app)
        covers.apply(FloatingCoverEffect.Show("com.example.video", WindowBounds(0, 0, 400, 300)))
        assertEquals("com.example.video", covers.coveredPackage())
        val views = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(android.view.WindowManager::class.java)).views
        val cover = views.single() as ViewGroup
        // Every child of the cover is read as a TextView. The first child carries the title.
        val labels = (0 until cover.childCount).map { (cover.getChildAt(it) as TextView) }
        assertEquals("Blocked by Nudge", labels[0].text)
        labels.single { it.text == "Close window" }.performClick()
        assertEquals(1, closes)

        // Hiding for a different package leaves the current cover in place.
        covers.hideIfCovering("com.example.other")
        assertEquals("com.example.video", covers.coveredPackage())
        covers.apply(FloatingCoverEffect.Hide)
        assertNull(covers.coveredPackage())
        // Hide removes the cover view from the window manager.
        assertTrue(Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(android.view.WindowManager::class.java)).views.isEmpty())
    }
}
