/*
 * Robolectric tests that open BlockOverlayActivity with the same intent the accessibility service
 * builds and drive its Compose screen through Screen. Each open first reserves a launch with
 * BlockLaunchGuard and then adds a daily limit of 60 minutes with 20 minutes left. The tests check
 * how each block mode renders and how the overlay ends: a one-time pass through
 * PassthroughManager, a trip home recorded as a walk-away, an emergency pass, or the redirect app.
 * The preferences, passthrough and guard come from the shared app graph, so a pass or a pending
 * launch from one step is still there for the next step of the same test.
 */
package com.valvoro.nudge.ui.overlay

import com.valvoro.nudge.appGraph
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.DeviceGroupMembers
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RedirectAppRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.block.WebBlockEscape
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.model.BlockDecision
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.packages.EssentialPackages
import com.valvoro.nudge.domain.usecase.RecordWalkAwayUseCase
import com.valvoro.nudge.service.BlockLaunchGuard
import com.valvoro.nudge.service.EmergencyPassManager
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.service.PassthroughManager
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.util.NudgeLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class BlockOverlayActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val graph = appGraph()
    private val prefs = graph.nudgePreferences()
    private val passthrough = graph.passthroughManager()
    private val guard = graph.blockLaunchGuard()
    private val pkg = "com.example.feed"
    private val opened = mutableListOf<ActivityController<BlockOverlayActivity>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    private fun open(decision: BlockDecision, packageName: String = pkg, domain: String? = null): BlockOverlayActivity {
        // The !! fails the test if the guard refuses the launch. The consecutive opens in
        // eachModeRendersItsScreenForTheRule depend on each earlier overlay having shown its
        // window.
        val overlayId = guard.tryLaunch(packageName, decision.mode.name)!!
        val intent = NudgeAccessibilityService.blockOverlayIntent(app, packageName, decision, domain, overlayId)
            .putExtra(BlockOverlayActivity.EXTRA_DAILY_LIMIT_MINUTES, 60)
            .putExtra(BlockOverlayActivity.EXTRA_DAILY_REMAINING_MS, 20 * 60_000L)
        val controller = Robolectric.buildActivity(BlockOverlayActivity::class.java, intent)
        opened += controller
        return controller.setup().get()
    }

    /**
     * Each call takes the next started intent off the shadow application, so an intent is returned
     * only once.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun eachModeRendersItsScreenForTheRule() {
        val rule = "Evenings"
        // Each call opens a new overlay and waits until text appears, then returns every text the
        // screen shows.
        fun shown(mode: BlockMode, text: String, nuke: Boolean = false): List<String> {
            val activity = open(BlockDecision(true, mode, delaySeconds = 30, ruleName = rule, nuke = nuke))
            return Screen.await(activity, text)
        }
        // The 20m comes from EXTRA_DAILY_REMAINING_MS, 20 * 60_000, and the 30 from delaySeconds.
        assertTrue(shown(BlockMode.DELAY, "30").containsAll(listOf(pkg, "20m left today", "30", "I changed my mind", rule)))
        assertTrue(shown(BlockMode.HOLD, "Hold").any { it.startsWith("Hold to open. Press and hold for 30 seconds") })
        assertTrue(shown(BlockMode.BREATHING, "Breathe in").containsAll(listOf("Breathe in", "30", rule)))
        // No camera under Robolectric: the mirror shows the delay body.
        assertTrue(shown(BlockMode.MIRROR, "I changed my mind").containsAll(listOf("30", rule)))
        val hard = shown(BlockMode.HARD_BLOCK, "Go home")
        assertTrue(hard.any { it in NudgeMessages.hardBlockMessages })
        // The same hard block marked as a Nuke does not show the rule name.
        val nuke = shown(BlockMode.HARD_BLOCK, "Go home", nuke = true)
        assertFalse(nuke.contains(rule))
        // The window came up, so the launch gate lets a second launch through.
        assertTrue(guard.pending!!.windowShown)
    }

    @Test
    fun countdownEndsAndLetsTheAppThroughOnce() {
        // A 1-second delay runs out in real time, which the loop below waits for by passing up to
        // 5 s.
        val activity = open(BlockDecision(true, BlockMode.DELAY, delaySeconds = 1))
        Screen.await(activity, "I changed my mind")
        assertFalse(activity.isFinishing)
        val end = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) Screen.pass(20)
        assertTrue(activity.isFinishing)
        // The countdown that finished grants a pass for the package, and the overlay is marked as
        // handed off instead of walked away.
        assertTrue(passthrough.hasPass(pkg, System.currentTimeMillis()))
        assertTrue(activity.overlayLifecycle.handedOff)
        assertFalse(BlockOverlayActivity.isActive)
        // The overlay is gone, so the same block may launch again.
        assertEquals(null, guard.pending)
    }

    @Test
    fun aBlockThatEndsWhileShownClosesItselfWithoutAPass() {
        // The block ends 800 ms after opening, while the overlay is still shown.
        val activity = open(BlockDecision(true, BlockMode.HARD_BLOCK, blockUntilMs = System.currentTimeMillis() + 800))
        Screen.await(activity, "Go home")
        assertTrue(Screen.texts(activity).any { it.startsWith("until ") })
        val end = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) Screen.pass(20)
        assertTrue(activity.isFinishing)
        // Closing because the block ended is neither a walk-away nor a pass.
        assertFalse(activity.overlayLifecycle.walkedAway)
        assertFalse(passthrough.hasPass(pkg, System.currentTimeMillis()))
    }

    @Test
    fun holdCompletesAndLeaveGoesHomeCountingAWalkAway() {
        val hold = open(BlockDecision(true, BlockMode.HOLD, delaySeconds = 5))
        Screen.await(hold, "Hold")
        // Clicking the hold control completes the hold straight away, which ends with a pass as a
        // countdown does.
        Screen.click(hold, "Hold to open")
        assertTrue(hold.isFinishing)
        assertTrue(passthrough.hasPass(pkg, System.currentTimeMillis()))

        // The pass from the hold is cleared so that the check after leaving cannot be met by it.
        passthrough.clear()
        val delay = open(BlockDecision(true, BlockMode.DELAY, delaySeconds = 30))
        Screen.await(delay, "I changed my mind")
        Screen.click(delay, "I changed my mind")
        assertTrue(delay.isFinishing)
        assertTrue(nextStarted()!!.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(passthrough.hasPass(pkg, System.currentTimeMillis()))
        // Leaving arms the hand-back for the blocked package.
        assertEquals(pkg, BlockOverlayActivity.handBack.armed!!.packageName)
        val end = System.currentTimeMillis() + 5_000
        // The walk-away is written to Room off the test thread, so the count is polled for up to 5
        // s before exactly 1 is expected.
        while (runBlocking { graph.usageRepository().usageEventDao.getAllTimeChangedMindCount().first() } == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        assertEquals(1, runBlocking { graph.usageRepository().usageEventDao.getAllTimeChangedMindCount().first() })
    }

    @Test
    fun emergencyPassIsGrantedOnceAndCounted() {
        runBlocking { prefs.setEmergencyPassEnabled(true) }
        // A blocked web page is named by its domain and never offers the pass.
        val web = open(BlockDecision(true, BlockMode.HARD_BLOCK), "com.example.browser", "news.example")
        assertFalse(Screen.await(web, "news.example").contains("Use emergency pass"))
        val activity = open(BlockDecision(true, BlockMode.HARD_BLOCK))
        Screen.await(activity, "Use emergency pass")
        Screen.click(activity, "Use emergency pass")
        val end = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) Screen.pass(20)
        assertTrue(activity.isFinishing)
        assertTrue(passthrough.hasPass(pkg, System.currentTimeMillis()))
        // The usage is recorded as an entry that starts with the package followed by "=".
        assertTrue(runBlocking { prefs.emergencyPassUsage.first() }.startsWith("$pkg="))

        // Used today: the next block shows when the pass comes back instead of the button.
        val again = open(BlockDecision(true, BlockMode.HARD_BLOCK), "com.example.other")
        val shown = Screen.await(again, "Daily pass used")
        assertTrue(shown.any { it.startsWith("Daily pass used \u00b7 next in 23h") })
        assertFalse(shown.contains("Use emergency pass"))
    }

    @Test
    fun theRedirectAppIsOfferedAndOpened() {
        val calm = ComponentName("com.example.calm", "com.example.calm.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(calm)
            addIntentFilterForActivity(calm, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // As Android tells the running app of a newly installed package.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.calm")))
        // Idling runs the receiver of the broadcast so that the app learns of the calm app before
        // it is saved as the redirect.
        ShadowLooper.idleMainLooper()
        runBlocking { prefs.saveRedirectApp("com.example.calm") }
        val activity = open(BlockDecision(true, BlockMode.DELAY, delaySeconds = 30))
        Screen.await(activity, "instead")
        Screen.click(activity, "instead")
        assertTrue(activity.isFinishing)
        val started = nextStarted()!!
        // Either field may name the target, so both are accepted.
        assertEquals("com.example.calm", started.component?.packageName ?: started.`package`)
        // Opening the redirect app does not grant a pass for the blocked package.
        assertFalse(passthrough.hasPass(pkg, System.currentTimeMillis()))
    }
}
