package com.valvoro.nudge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.WorkManager
import com.valvoro.nudge.service.NudgeMonitorService
import com.valvoro.nudge.tools.StartApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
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
import org.robolectric.shadows.ShadowLooper

/** The program's start as Android does it: NudgeApp from the manifest, MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as NudgeApp

    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    /** A new MainActivity from the launcher intent; the one before it is closed, as Back would. */
    private fun launch(route: String? = null): Activity {
        closeActivities(opened)
        opened.clear()
        reviveCompose()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        route?.let { intent.putExtra("nudge.nav_route", it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { opened += it }.setup().get()
    }

    /** The screen's text once it shows [wanted]; the last text seen if it never does. */
    private fun shows(activity: Activity, wanted: String): List<String> {
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            texts = StartApp.screenText(activity.window.decorView)
            if (texts.any { it.contains(wanted) }) break
            Thread.sleep(20)
        }
        return texts
    }

    private fun click(activity: Activity, text: String) {
        fun find(node: SemanticsNode): SemanticsNode? = node.children.firstNotNullOfOrNull(::find)
            ?: node.takeIf { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && texts(n).any { it == text } }
        val root = roots(activity.window.decorView).first()
        find(root)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun roots(v: View): List<SemanticsNode> =
        (if (v is RootForTest) listOf(v.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap(::texts)

    @Test
    fun theAppIsInjectedAndEnqueuesTheWatchdog() {
        app.widgetUpdater
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("nudge_protection_watchdog").get()
        assertEquals(1, work.size)
    }

    @Test
    fun firstLaunchShowsOnboardingAndFinishingItLandsOnHomeWithMonitoring() {
        val activity = launch()
        assertTrue(shows(activity, "Welcome to Nudge").contains("Next"))
        click(activity, "Next")
        assertTrue(shows(activity, "Usage access").contains("Display over other apps"))
        click(activity, "Next")
        shows(activity, "Get Started")
        click(activity, "Get Started")
        assertTrue(shows(activity, "Blocking is on").contains("Blocking is on"))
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
        expected.forEach { (route, text) -> assertTrue(route, shows(launch(route), text).any { it.contains(text) }) }
        assertTrue(shows(launch("nuke"), "Blocking is on").contains("Blocking is on"))
        assertFalse(MainActivity.routeFrom(Intent().putExtra("nudge.nav_route", "app_detail/../x")) != null)
    }

    @Test
    fun homeAndSettingsButtonsOpenTheOtherScreens() {
        runBlocking { appGraph().nudgePreferences().setOnboardingComplete(true) }
        listOf("Stats" to "Usage Stats", "Willpower" to "of blocks you walked away from", "Nuke" to "Start Nuke").forEach { (button, text) ->
            val home = launch()
            shows(home, button)
            click(home, button)
            assertTrue(button, shows(home, text).any { it.contains(text) })
        }
        // Manage apps sits further down Home's list.
        val apps = launch()
        shows(apps, "Blocking is on")
        roots(apps.window.decorView).flatMap { r -> generateSequence(listOf(r)) { ns -> ns.flatMap { it.children }.ifEmpty { null } }.flatten() }
            .first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 5_000f)
        shows(apps, "Manage apps")
        click(apps, "Manage apps")
        assertTrue(shows(apps, "Search apps and groups").any { it.contains("Search apps and groups") })
        // Settings opens the messages editor and the grayscale guide.
        listOf("Edit block messages" to "Delay screen titles", "Grayscale Mode Setup" to "Run this command").forEach { (row, text) ->
            val settings = launch("settings")
            shows(settings, row)
            click(settings, row)
            assertTrue(row, shows(settings, text).any { it.contains(text) })
        }
    }
}
