/*
 * Robolectric tests that start the real NudgeApp and MainActivity and drive the Compose UI through
 * the ui.screens helpers (showing, click, windowRoots, all). They check screens, deep-link routes,
 * started services and enqueued work. launch() closes earlier activities and revives Compose
 * before building a new activity from the package's launcher intent, optionally carrying a
 * nudge.nav_route extra. Tests that skip onboarding set the flag through
 * appGraph().nudgePreferences() before launching.
 */
package com.valvoro.nudge

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.work.WorkManager
import androidx.work.impl.background.systemjob.SystemJobService
import com.valvoro.nudge.service.NudgeMonitorService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.valvoro.nudge.ui.screens.all
import com.valvoro.nudge.ui.screens.click
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.showing
import com.valvoro.nudge.ui.screens.windowRoots
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The program's start as Android does it: NudgeApp from the manifest, MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as NudgeApp

    /**
     * Controllers made by launch(); close() shuts them after each test.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    /** A new MainActivity from the launcher intent; the one before it is closed, as Back would. */
    private fun launch(route: String? = null) {
        // Close, clear, revive, then build: this order keeps only one MainActivity alive at a
        // time.
        closeActivities(opened)
        opened.clear()
        reviveCompose()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The same extra key as NavRouteKey, matching what a widget tap sends.
        route?.let { intent.putExtra("nudge.nav_route", it) }
        opened += Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Home, then Manage apps further down its list. */
    private fun openManageApps() {
        launch()
        showing("Blocking is on")
        // Scrolls the first scrollable node 5 000 px down so the Manage apps row further down the
        // list can be reached.
        windowRoots().flatMap { it.all() }.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 5_000f)
        showing("Manage apps")
        click("Manage apps")
        assertTrue(showing("Search apps and groups").any { it.contains("Search apps and groups") })
    }

    @Test
    fun theAppIsInjectedAndEnqueuesTheWatchdog() {
        app.widgetUpdater
        // Exactly one unique work item under this name, so starting the app enqueued the watchdog
        // once.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("nudge_protection_watchdog").get()
        assertEquals(1, work.size)
        // The service its jobs name, as a device's JobScheduler looks it up.
        val jobService = app.packageManager.getServiceInfo(ComponentName(app, SystemJobService::class.java), 0)
        // JobScheduler only binds a job service protected by BIND_JOB_SERVICE.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, jobService.permission)
    }

    @Test
    fun aRefusedForegroundStartIsRetriedOnResume() {
        runBlocking { appGraph().nudgePreferences().setOnboardingComplete(true) }
        val service = Robolectric.buildService(NudgeMonitorService::class.java).create().get()
        // startForeground now throws, standing for a refused background start. The test then
        // expects launching the activity to start NudgeMonitorService again.
        shadowOf(service).setThrowInStartForeground(IllegalStateException("not allowed from the background"))
        service.onStartCommand(null, 0, 1)
        launch()
        assertEquals(NudgeMonitorService::class.java.name, nextStartedService()?.component?.className)
    }

    private fun nextStartedService(): Intent? {
        // Polls for up to 5 s, idling the main looper every 20 ms, because the restart may come
        // after asynchronous work. On timeout it returns null, so the assertion fails instead of
        // hanging.
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedService?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun firstLaunchShowsOnboardingAndFinishingItLandsOnHomeWithMonitoring() {
        launch()
        assertTrue(showing("Welcome to Nudge").contains("Next"))
        click("Next")
        assertTrue(showing("Usage access").contains("Display over other apps"))
        click("Next")
        showing("Get Started")
        click("Get Started")
        assertTrue(showing("Blocking is on").contains("Blocking is on"))
        // Finishing onboarding persisted the flag, as well as showing Home.
        assertTrue(runBlocking { appGraph().nudgePreferences().isOnboardingComplete.first() })
        val started = shadowOf(app).nextStartedService
        assertEquals(NudgeMonitorService::class.java.name, started.component?.className)
    }

    @Test
    fun deepLinksOpenTheirScreensOnceOnboardedAndInvalidOnesAreIgnored() {
        runBlocking { appGraph().nudgePreferences().setOnboardingComplete(true) }
        val expected = mapOf(
            "stats" to "Usage Stats", "willpower" to "of blocks you walked away from", "interventions" to "Temptation Fingerprint",
            "settings" to "Turns every rule on or off at once.", "app_detail/com.example.feed" to "Hourly pattern", "home" to "Blocking is on",
        )
        // Each route gets a fresh launch, and the route is passed as the assertion message so a
        // failure names it.
        expected.forEach { (route, text) -> launch(route); assertTrue(route, showing(text).any { it.contains(text) }) }
        // "nuke" is not among the expected routes, and launching with it lands on Home.
        launch("nuke")
        assertTrue(showing("Blocking is on").contains("Blocking is on"))
        // A route with a ".." segment is rejected by routeFrom.
        assertFalse(MainActivity.routeFrom(Intent().putExtra("nudge.nav_route", "app_detail/../x")) != null)
    }

    @Test
    fun homeAndSettingsButtonsOpenTheOtherScreens() {
        runBlocking { appGraph().nudgePreferences().setOnboardingComplete(true) }
        listOf("Stats" to "Usage Stats", "Willpower" to "of blocks you walked away from", "Nuke" to "Start Nuke").forEach { (button, text) ->
            launch()
            showing(button)
            click(button)
            assertTrue(button, showing(text).any { it.contains(text) })
        }
        // Settings opens the messages editor and the grayscale guide.
        listOf("Edit block messages" to "Delay screen titles", "Grayscale Mode Setup" to "Run this command").forEach { (row, text) ->
            launch("settings")
            showing(row)
            click(row)
            assertTrue(row, showing(text).any { it.contains(text) })
        }
    }

    @Test
    fun manageAppsOpensAnAppsRulesANewGroupAndTheAllAppsEditor() {
        // Registers a launchable activity so Manage apps has an entry to tap.
        val feed = ComponentName("com.example.feed", "com.example.feed.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(feed)
            addIntentFilterForActivity(feed, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        runBlocking { appGraph().nudgePreferences().setOnboardingComplete(true) }
        openManageApps()
        showing("com.example.feed.Main")
        click("com.example.feed.Main")
        val config = showing("Block when opened")
        // The rule editor for that package replaced the list, since the search field is gone.
        assertTrue(config.containsAll(listOf("com.example.feed", "Save")) && "Search apps and groups" !in config)
        // Each option starts from a fresh Manage apps screen.
        listOf("A group of apps" to "New group", "All apps except a few" to "Block all apps").forEach { (option, text) ->
            openManageApps()
            click("Block several apps")
            showing(option)
            click(option)
            assertTrue(option, showing(text).contains(text))
        }
    }
}
