/*
 * End-to-end Robolectric tests of NudgeAccessibilityService wired from the app graph. Each test
 * stores rules or preferences through graph repositories, connects a fresh service by hand, and
 * feeds it accessibility events or broadcasts. The service finishes its decisions asynchronously,
 * so the tests poll, idling the main looper, for started activities, global actions, notifications
 * or stored values. The process-wide default time zone is restored after each test.
 */
package com.valvoro.nudge.service.accessibility

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import androidx.datastore.preferences.core.edit
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.valvoro.nudge.appGraph
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.nuke.NukeTimer
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.service.NudgeAccessibilityService.Companion.EXTRA_DAILY
import com.valvoro.nudge.service.NudgeAccessibilityService.Companion.EXTRA_DELAY_SECONDS
import com.valvoro.nudge.service.NudgeAccessibilityService.Companion.EXTRA_MODE
import com.valvoro.nudge.service.NudgeAccessibilityService.Companion.EXTRA_NUKE
import com.valvoro.nudge.service.NudgeAccessibilityService.Companion.EXTRA_PACKAGE
import com.valvoro.nudge.service.NudgeAccessibilityService.Companion.EXTRA_WEB_DOMAIN
import com.valvoro.nudge.ui.lock.StrictModeGuardActivity
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity
import com.valvoro.nudge.ui.overlay.PhoneNudgeActivity
import com.valvoro.nudge.ui.overlay.Screen
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The service as the running app holds it: NudgeApp from the manifest, its members from the app's graph. */
@RunWith(RobolectricTestRunner::class)
class NudgeAccessibilityServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val graph = appGraph()
    /**
     * Saved so that tests which change the default zone can restore it in tearDown.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
    }

    @Test
    fun anAppWithADelayRuleGetsTheBlockScreenWithThatRule() {
        // The manifest must guard the service with the accessibility bind permission.
        val info = app.packageManager.getServiceInfo(ComponentName(app, NudgeAccessibilityService::class.java), 0)
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission)
        addRule(BlockRule(packageName = "com.example.feed", mode = "DELAY", delaySeconds = 15))
        val service = connect()
        open(service, "com.example.feed")
        // The block screen intent carries the package, the mode and the 15 s delay.
        val started = awaitStarted(service)!!
        assertEquals(BlockOverlayActivity::class.java.name, started.component?.className)
        assertEquals("com.example.feed", started.getStringExtra(EXTRA_PACKAGE))
        assertEquals("DELAY", started.getStringExtra(EXTRA_MODE))
        assertEquals(15, started.getIntExtra(EXTRA_DELAY_SECONDS, 0))
        // The block is also stored as a usage event with wasBlocked set; ifEmpty keeps polling
        // until one appears.
        val shown = poll(5_000) {
            runBlocking { graph.usageRepository().usageEventDao.getAllForExport() }.filter { it.wasBlocked }.ifEmpty { null }
        }
        assertEquals(listOf("com.example.feed"), shown?.map { it.packageName })
    }

    @Test
    fun anEmergencyPassLetsTheAppThroughForTwoMinutes() {
        addRule(BlockRule(packageName = "com.example.feed", mode = "DELAY", delaySeconds = 15))
        // The pass was used 110 s ago, so it is still inside its two minutes.
        runBlocking { graph.emergencyPassManager().use("com.example.feed", System.currentTimeMillis() - 110_000L) }
        val service = connect()
        open(service, "com.example.feed")
        assertNull(awaitStarted(service, 1_500))
        // Moving the use 130 s back puts it past two minutes.
        runBlocking { graph.nudgePreferences().saveEmergencyPassUsage("com.example.feed=${System.currentTimeMillis() - 130_000L}") }
        // Switching to an app without a rule first makes the feed a fresh open when it is shown
        // again.
        open(service, "com.example.free")
        open(service, "com.example.feed")
        assertEquals("DELAY", awaitStarted(service)?.getStringExtra(EXTRA_MODE))
    }

    @Test
    fun essentialAppsAndAppsWithoutRulesAreLeftAlone() {
        // Even a HARD_BLOCK rule on the phone package shows nothing.
        addRule(BlockRule(packageName = "com.android.phone", mode = "HARD_BLOCK"))
        val service = connect()
        open(service, "com.android.phone")
        assertNull(awaitStarted(service, 1_500))
        open(service, "com.example.free")
        assertNull(awaitStarted(service, 1_500))
    }

    @Test
    fun settingsUnderStrictModeWaitsBehindTheGuardUntilItsGrace() {
        runBlocking { graph.nudgePreferences().setStrictModeEnabled(true) }
        val service = connect()
        // Waits for the service's cached strict-mode flag, so Settings is judged with strict mode
        // on.
        poll(5_000) { service.strictModeEnabledCached.takeIf { it } }
        open(service, "com.android.settings")
        assertEquals(StrictModeGuardActivity::class.java.name, awaitStarted(service)?.component?.className)
        // Each evaluation of Settings starts it again; the single-task guard takes them as one.
        poll(300) { null }
        // Drains the extra starts so that the null check below sees only starts made after the
        // grace.
        while (shadowOf(service).nextStartedActivity != null) continue
        // Within the grace, Settings opened again is not guarded.
        graph.strictModeEscapeManager().grantGrace()
        open(service, "com.example.free")
        open(service, "com.android.settings")
        assertNull(awaitStarted(service, 1_500))
    }

    @Test
    fun aClockChangeAcrossAScheduleEdgeReevaluatesTheAppInFront() {
        // UTC makes the current minute, and the window built from it, well defined.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val now = Calendar.getInstance()
        // The current minute of day; the window below runs from this minute + 170 to this minute +
        // 250, modulo 1440.
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        // On from three to four hours ahead: off in UTC, on once the zone moves three hours east.
        addRule(
            BlockRule(
                packageName = "com.example.feed", mode = "DELAY", delaySeconds = 5,
                scheduleStartMinute = (minute + 170) % 1440, scheduleEndMinute = (minute + 250) % 1440,
            ),
        )
        val service = connect()
        open(service, "com.example.feed")
        assertNull(awaitStarted(service, 1_500))
        // Three hours east, the local minute becomes minute + 180, which lies inside the window.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
        // The broadcast alone, with no new window event, makes the app in front be judged again.
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        assertEquals("DELAY", awaitStarted(service)!!.getStringExtra(EXTRA_MODE))
    }

    @Test
    fun nukeBootsItsAppWhenTheSessionStartsToAScreenNamingIt() {
        // Installs the package with the label "Feed", so the block screen can show the label
        // instead of the package name.
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply {
                packageName = "com.example.feed"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.feed"; nonLocalizedLabel = "Feed" }
            },
        )
        val service = connect()
        open(service, "com.example.feed")
        // No rule and no nuke yet, so nothing is shown.
        assertNull(awaitStarted(service, 1_000))
        // Nuke turns on while the feed is in front; the block screen follows the preference change
        // without a new event.
        runBlocking {
            graph.nudgePreferences().addNukePackages(listOf("com.example.feed"))
            graph.nudgePreferences().setNukeActive()
        }
        val started = awaitStarted(service)!!
        assertEquals("HARD_BLOCK", started.getStringExtra(EXTRA_MODE))
        assertTrue(started.getBooleanExtra(EXTRA_NUKE, false))
        reviveCompose()
        // The block screen is built from the intent the service started, and the test waits for
        // the "Go home" text.
        val screen = Robolectric.buildActivity(BlockOverlayActivity::class.java, started)
        val shown = Screen.await(screen.setup().get(), "Go home")
        closeActivities(listOf(screen))
        // Only the listed texts, in this order; the package name must not be shown.
        assertEquals(listOf("Feed", "Nuke is on", "Go home"), shown.filter { it in listOf("Feed", "Nuke is on", "Go home", "com.example.feed") })
    }

    @Test
    fun aBlockedReelsTabIsCoveredOnlyWhenTheRuleHidesTabs() {
        val ig = "com.instagram.android"
        // Keeps the id of the NONE rule so it can be updated below; the second rule hard-blocks
        // the REELS feature.
        val id = addRule(BlockRule(packageName = ig, mode = "NONE"))
        addRule(BlockRule(packageName = ig, mode = "HARD_BLOCK", inAppFeatures = "REELS"))
        // The Reels tab with bounds but not selected, so Reels is not open.
        val reels = AccessibilityNodeInfo.obtain().apply {
            viewIdResourceName = "$ig:id/clips_tab"
            setBoundsInScreen(Rect(400, 2000, 600, 2100))
        }
        val root = AccessibilityNodeInfo.obtain()
        shadowOf(root).addChild(reels)
        val cover = graph.tabCoverOverlayManager()
        val service = connect()
        shadowOf(service).setRootInActiveWindow(root)
        open(service, ig)
        // Waits 300 ms, sends a content change, then for up to 1.5 s advances the main looper 200
        // ms per round. It returns true once the cover shows, or null.
        fun changed(): Boolean? {
            Thread.sleep(300)
            service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED).apply { packageName = ig })
            return poll(1_500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); cover.isVisible().takeIf { it } }
        }
        // "Hide Reels tabs" off: no cover, but opening Reels is still blocked.
        assertNull(changed())
        // Selecting the tab opens Reels, which the feature rule blocks; the intent names the
        // feature.
        reels.isSelected = true
        changed()
        assertEquals("REELS", awaitStarted(service)?.getStringExtra(NudgeAccessibilityService.EXTRA_FEATURE))
        // Turns on tabVanish on the NONE rule, and the tab is unselected again.
        runBlocking { graph.blockRuleRepository().updateRule(BlockRule(id = id, packageName = ig, mode = "NONE", tabVanish = true)) }
        reels.isSelected = false
        // Waits until the rule snapshot reflects tabVanish before checking the cover.
        poll(5_000) { runBlocking { graph.ruleSnapshotSource().current() }.ruleData.firstOrNull { it.tabVanish } }
        // With tabVanish on, the cover shows although Reels is not open.
        assertTrue(changed() == true)
    }

    @Test
    fun aSpentDailyLimitSendsTheAppHome() {
        // A 0-minute limit is spent from the start.
        addRule(BlockRule(packageName = "com.example.feed", mode = "DELAY", dailyLimitMinutes = 0))
        val service = connect()
        open(service, "com.example.feed")
        val started = awaitStarted(service)!!
        assertTrue(started.getBooleanExtra(EXTRA_DAILY, false))
        // Besides the block screen, the app is sent home.
        assertTrue(AccessibilityService.GLOBAL_ACTION_HOME in shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun aBrowserShowingABlockedDomainIsBlockedInTheRulesWebMode() {
        // Two rules set a web mode that differs from the app mode; the third sets none.
        addRule(BlockRule(packageName = "com.example.news", mode = "DELAY", delaySeconds = 10, webDomains = "example.com", webBlockMode = "HARD_BLOCK"))
        addRule(BlockRule(packageName = "com.example.video", mode = "NONE", webDomains = "video.org", webBlockMode = "HARD_BLOCK"))
        addRule(BlockRule(packageName = "com.example.shop", mode = "DELAY", delaySeconds = 10, webDomains = "shop.net"))
        val service = connect()
        val root = AccessibilityNodeInfo.obtain()
        val bar = AccessibilityNodeInfo.obtain().apply {
            viewIdResourceName = "com.android.chrome:id/url_bar"
            // A domain no rule lists, so opening the browser blocks nothing.
            text = "other.org"
        }
        shadowOf(root).addChild(bar)
        shadowOf(service).setRootInActiveWindow(root)
        open(service, "com.android.chrome")
        assertNull(awaitStarted(service, 1_500))
        // Navigating inside the browser changes only its content.
        bar.text = "news.example.com/today"
        // A content change, not a window change, is enough to judge the new URL.
        service.onAccessibilityEvent(
            AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED).apply { packageName = "com.android.chrome" },
        )
        val started = awaitStarted(service)!!
        assertEquals("HARD_BLOCK", started.getStringExtra(EXTRA_MODE))
        // The extra holds the host that was read, news.example.com, not the rule's example.com.
        assertEquals("news.example.com", started.getStringExtra(EXTRA_WEB_DOMAIN))
        // "Block when opened" off still blocks the website in its web mode; no web mode is the app's mode.
        for ((domain, mode) in listOf("video.org" to "HARD_BLOCK", "shop.net" to "DELAY")) {
            bar.text = domain
            // Leaving and returning makes the browser be judged again with the new bar text.
            open(service, "com.example.free")
            open(service, "com.android.chrome")
            val shown = awaitStarted(service)!!
            assertEquals(mode, shown.getStringExtra(EXTRA_MODE))
            assertEquals(domain, shown.getStringExtra(EXTRA_WEB_DOMAIN))
        }
    }

    @Test
    fun anAppOpenedMoreOftenThanItsRuleAllowsIsKicked() {
        // One open is allowed; the next one is kicked.
        addRule(BlockRule(packageName = "com.example.feed", mode = "NONE", autoKickAfter = 1))
        val service = connect()
        // Waits until the counter cache holds the package, so that both opens are counted.
        poll(5_000) { service.counterCache["com.example.feed"] }
        open(service, "com.example.feed")
        open(service, "com.example.free")
        // The first open, and leaving the app, cause no global action.
        assertTrue(shadowOf(service).globalActionsPerformed.isEmpty())
        open(service, "com.example.feed")
        // The second open exceeds the allowance and presses HOME once.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun continuousUseUpToTheThresholdShowsThePhoneNudge() {
        runBlocking {
            graph.nudgePreferences().setPhoneNudgeEnabled(true)
            graph.nudgePreferences().setPhoneNudgeThresholdMinutes(5)
            graph.nudgePreferences().setPhoneNudgePauseSeconds(10)
        }
        val service = connect()
        // Waits until the service has loaded the phone-nudge config.
        poll(5_000) { service.phoneNudge.config.takeIf { it.enabled } }
        // The unlock starts the continuous-use clock.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // Five minutes and one second of looper time crosses the 5-minute threshold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1))
        val started = shadowOf(service).nextStartedActivity!!
        assertEquals(PhoneNudgeActivity::class.java.name, started.component?.className)
        // The nudge intent carries the threshold and the pause.
        assertEquals(5, started.getIntExtra("phone_nudge_minutes", 0))
        assertEquals(10, started.getIntExtra("phone_nudge_pause_seconds", 0))
    }

    @Test
    fun unlockStampsTheFirstUnlock() {
        connect()
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // Waits for a first-unlock stamp greater than 0.
        val stamped = poll(5_000) { runBlocking { graph.nudgePreferences().firstUnlockAt.first() }.takeIf { it > 0L } }
        assertTrue(stamped != null)
    }

    @Test
    fun bouncingThroughFourAppsAcrossTwoBlockScreensPostsTheCheckIn() {
        // Gives each package a launcher activity, so all four are launchable apps.
        listOf("com.a", "com.b", "com.c", "com.d").forEach { pkg ->
            val component = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(
                component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
            )
        }
        // Only com.a and com.b have rules, so the bounce passes two block screens.
        addRule(BlockRule(packageName = "com.a", mode = "DELAY"))
        addRule(BlockRule(packageName = "com.b", mode = "DELAY"))
        runBlocking { graph.nudgePreferences().setBounceCheckInEnabled(true) }
        val service = connect()
        // Waits for the service to pick up the enabled check-in.
        poll(5_000) { service.bounceCheckIn.isEnabled.takeIf { it } }
        // Ruled apps wait for their block screen; the others wait until their facts are cached.
        for (pkg in listOf("com.a", "com.c", "com.b", "com.d")) {
            open(service, pkg)
            if (pkg == "com.a" || pkg == "com.b") awaitStarted(service)!! else settle(pkg)
        }
        val manager = app.getSystemService(NotificationManager::class.java)
        val texts = shadowOf(manager).allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) }
        // The message shows all texts if the assertion fails.
        assertTrue(texts.toString(), texts.any { it!!.startsWith("You've bounced through 4 apps") })
    }

    /** Waits until [pkg]'s facts are cached by its decision, then lets the main thread catch up. */
    private fun settle(pkg: String) {
        // Waits until the package's facts are cached.
        poll(5_000) { graph.packageFacts().cachedOrNull(pkg) }
        // Never returns early, so it idles the main looper for the full 300 ms.
        poll(300) { null }
    }

    @Test
    fun aRebootOpensANewNukeTimerSegmentUnderTheNewBootCount() {
        // Seeds the boot count the service reads as the new one.
        Settings.Global.putInt(app.contentResolver, Settings.Global.BOOT_COUNT, 2)
        runBlocking {
            // Seeds a nuke timer in the data store before the boot broadcast.
            graph.nudgePreferences().dataStore.edit { graph.nudgePreferences().writeNukeTimer(it, NukeTimer(3_600_000L, 60_000L, 1, 5_000_000L)) }
        }
        // The boot broadcast is addressed to this app's package.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        // Polls until the stored timer boot count becomes 2.
        val bootCount = poll(5_000) {
            runBlocking { graph.nudgePreferences().dataStore.data.first()[NudgePreferences.Keys.NUKE_TIMER_BOOT_COUNT] }?.takeIf { it == 2 }
        }
        assertEquals(2, bootCount)
        val consumed = runBlocking { graph.nudgePreferences().dataStore.data.first()[NudgePreferences.Keys.NUKE_TIMER_CONSUMED_MS] }!!
        // After the new segment opens, the stored consumed time is at least 60,000 ms.
        assertTrue(consumed >= 60_000L)
    }

    /**
     * Returns the id from addRule; the tab-cover test uses it to update the rule.
     */
    private fun addRule(rule: BlockRule) = runBlocking { graph.blockRuleRepository().addRule(rule) }

    /** The host's part: create the service and call onServiceConnected, as the system does once bound. */
    private fun connect(): NudgeAccessibilityService {
        // Builds and creates the service through Robolectric.
        val service = Robolectric.buildService(NudgeAccessibilityService::class.java).create().get()
        // onServiceConnected is protected on AccessibilityService, so it is called by reflection.
        NudgeAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        // Runs whatever the connect posted to the main thread before any event arrives.
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    private fun open(service: NudgeAccessibilityService, pkg: String) {
        // A window state change with an activity class is what opening the app looks like to the
        // service.
        val event = AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = pkg
            className = "$pkg.MainActivity"
        }
        service.onAccessibilityEvent(event)
    }

    /**
     * Each read takes the next started activity off the shadow's queue; it returns null if none
     * starts before the timeout.
     */
    private fun awaitStarted(service: NudgeAccessibilityService, timeoutMs: Long = 5_000): Intent? =
        poll(timeoutMs) { shadowOf(service).nextStartedActivity }

    /**
     * Polls by wall clock so that background work can finish. Each round idles the main looper,
     * returns the first non-null read, and sleeps 20 ms; it gives null when time runs out.
     */
    private fun <T> poll(timeoutMs: Long, read: () -> T?): T? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
