/*
 * Tests the Glance widgets. Content is rendered from a WidgetSnapshotStore and its text is read
 * back; the top-blocked read runs against the graph's database; the protection toggle is driven by
 * the same broadcast a widget tap sends. The texts helper composes content into Glance's node tree
 * rather than into RemoteViews.
 */
package com.valvoro.nudge.ui.widget

import com.valvoro.nudge.appGraph
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.ActionCallbackBroadcastReceiver
import androidx.glance.Applier
import androidx.glance.Emittable
import androidx.glance.EmittableWithChildren
import androidx.glance.EmittableWithText
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.layout.EmittableBox
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    // Glance's RemoteViews layouts for API 31+ are not in this build's resources (aapt drops the
    // -v31 folders), so the content is composed into Glance's own node tree and its text read.
    private fun texts(content: @Composable () -> Unit): List<String> = runBlocking {
        // The root box collects every node the content emits.
        val root = EmittableBox()
        // The recomposer runs in runBlocking's context, so it has to be cancelled before the block
        // can return.
        val recomposer = Recomposer(coroutineContext)
        val composition = Composition(Applier(root), recomposer)
        composition.setContent {
            // Supplies the context and a 250 x 250 dp size that the widget content reads.
            CompositionLocalProvider(LocalContext provides app, LocalSize provides DpSize(250.dp, 250.dp), content = content)
        }
        val out = ArrayList<String>()
        // A depth-first walk that collects text in emission order.
        fun walk(e: Emittable) {
            if (e is EmittableWithText) out += e.text
            if (e is EmittableWithChildren) e.children.forEach(::walk)
        }
        walk(root)
        // Disposing the composition and cancelling the recomposer ends the work started under
        // runBlocking.
        composition.dispose()
        recomposer.cancel()
        out
    }

    @Test
    fun eachWidgetRendersItsPublishedSnapshot() {
        // A store of its own: the app's widget updater publishes into the graph's store as it runs.
        val store = WidgetSnapshotStore()
        // Blocked 4 and walkedAway 2 render as "4 blocked" and "2 walked away".
        store.publishToday(WidgetSnapshot.Today("1h 5m", blocked = 4, walkedAway = 2, hasUsagePermission = true))
        store.publishTopBlocked(
            WidgetReads.TopBlockedRead(
                WidgetSnapshotMapper.INSTANCE.topBlocked(mapOf("com.a" to 6, "com.b" to 3), mapOf("com.a" to "Alpha")),
                emptyMap(),
            ),
        )
        // A degraded, enabled state reads "Needs attention" and offers "Turn off".
        store.publishProtection(WidgetSnapshot.Protection(enabled = true, degraded = true, strictModeEnabled = false, nukeActive = false))

        val today = texts { TodayWidgetContent(store.today!!) }
        assertTrue(today.toString(), today.containsAll(listOf("1h 5m", "4 blocked", "2 walked away")))
        val top = texts { TopBlockedWidgetContent(store.topBlocked!!) }
        assertTrue(top.toString(), top.containsAll(listOf("Alpha · 6", "com.b · 3")))
        val protection = texts { ProtectionWidgetContent(store) }
        assertTrue(protection.toString(), protection.containsAll(listOf("Needs attention", "Turn off")))
    }

    @Test
    fun topBlockedReadCountsTodaysShownBlocksOnly() = runBlocking {
        // The graph's own DAO, so WidgetReads.topBlocked sees these rows.
        val dao = appGraph().usageRepository().usageEventDao
        val now = System.currentTimeMillis()
        dao.insertAll(
            listOf(
                UsageEvent(packageName = "com.a", timestamp = now, wasBlocked = true),
                UsageEvent(packageName = "com.a", timestamp = now, wasBlocked = true),
                UsageEvent(packageName = "com.b", timestamp = now, wasBlocked = true),
                UsageEvent(packageName = "com.b", timestamp = now, wasBlocked = true, userChangedMind = true),
                UsageEvent(packageName = "com.c", timestamp = TimeTracker.startOfToday() - 1, wasBlocked = true),
            ),
        )
        val read = WidgetReads.topBlocked(appGraph())
        assertEquals(
            listOf(WidgetSnapshot.BlockedApp("com.a", "com.a", 2, 100), WidgetSnapshot.BlockedApp("com.b", "com.b", 1, 50)),
            read.snapshot.apps,
        )
    }

    @Test
    fun aTapOnTheToggleFlipsTheGlobalSwitchUnlessStrictModeHoldsIt() = runBlocking {
        val prefs = appGraph().nudgePreferences()
        val toggle = ToggleProtectionAction()
        // An anonymous id; onAction is called with it directly below.
        val id = object : GlanceId {}
        prefs.setGlobalEnabled(true)
        // The tap as the widget host delivers it: the broadcast Glance builds for actionRunCallback.
        val tap = ActionCallbackBroadcastReceiver.Companion::class.java.getMethod(
            "createIntent\$glance_appwidget_release", Context::class.java, Class::class.java, Int::class.javaPrimitiveType, ActionParameters::class.java,
        ).invoke(ActionCallbackBroadcastReceiver.Companion, app, ToggleProtectionAction::class.java, 7, actionParametersOf()) as Intent
        // Starting from on, the first tap must turn protection off and the second must turn it
        // back on.
        for (on in listOf(false, true)) {
            // Sent through a PendingIntent so the callback receiver runs the action the way a
            // widget host would trigger it.
            PendingIntent.getBroadcast(app, 0, tap, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT).send()
            val end = System.currentTimeMillis() + 5_000
            while (prefs.isGlobalEnabled.first() != on && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(on, prefs.isGlobalEnabled.first())
        }
        // With Strict Mode on, a direct onAction leaves the global switch on.
        prefs.setStrictModeEnabled(true)
        toggle.onAction(app, id, actionParametersOf())
        assertTrue(prefs.isGlobalEnabled.first())
    }
}
