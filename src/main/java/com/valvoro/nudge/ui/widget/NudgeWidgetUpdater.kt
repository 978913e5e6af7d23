package com.valvoro.nudge.ui.widget

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.nuke.NukeState
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Central coordinator that keeps every home-screen widget in sync with the
 * latest data. A refresh cycle is split in two:
 *
 *   - **Publish** (suspend): run the reads, write each result into
 *     [WidgetSnapshotStore].
 *   - **Glance** ([GlanceAppWidget.update]): re-render every widget from the
 *     published snapshots.
 *
 * Sources:
 *  - preference / strict / nuke state changes -> all widgets
 *  - every newly-inserted usage event -> all widgets, coalesced via [eventRefreshes]
 */
class NudgeWidgetUpdater(
    private val context: Context,
    private val preferences: NudgePreferences,
    private val usageRepository: UsageRepository,
) {
    /**
     * SupervisorJob keeps the three collectors independent, so one failing collector does not
     * cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var started = false

    // Single Mutex around the publish-then-glance sequence, so refresh
    // cycles never overlap.
    private val refreshLock = Mutex()

    // Conflated trigger: bursts of usage events collapse into at most one
    // pending refresh.
    private val eventRefreshes = Channel<Unit>(Channel.CONFLATED)

    companion object {
        private const val TAG = "NudgeWidgetUpdater"

        // Factories rather than instances: every push builds new widget objects. The string names
        // the widget only in log messages.
        val WIDGETS: List<Pair<String, () -> GlanceAppWidget>> = listOf(
            "today" to { TodayWidget() },
            "topBlocked" to { TopBlockedWidget() },
            "protection" to { ProtectionWidget() },
        )
    }

    /** Call once at app startup. Subsequent calls are no-ops. */
    fun start() {
        // Repeat calls return here, so each collector is launched at most once per instance.
        if (started) return
        started = true
        scope.launch { runEventRefreshes() }
        scope.launch { observePreferences() }
        scope.launch { observeUsageEvents() }
    }

    /**
     * One full "every widget changed" push cycle: publish fresh snapshots,
     * then update every widget.
     */
    private suspend fun pushAll(source: String) {
        // The lock covers both phases, so a render never runs while another cycle is publishing.
        // Publishing comes first so that rendering reads this cycle's snapshots.
        refreshLock.withLock {
            publishSnapshots()
            // coroutineScope waits for all three updates before the lock is released. Each failure
            // is caught inside its own launch, so the sibling updates keep running.
            coroutineScope {
                WIDGETS.forEach { (name, widgetFactory) ->
                    launch {
                        try {
                            widgetFactory().updateAll(context)
                        } catch (t: Throwable) {
                            Log.w(TAG, "$source glance[$name] failed", t)
                        }
                    }
                }
            }
        }
    }

    /** Runs the publish phase only — every per-widget snapshot present afterwards (barring per-domain failures). */
    private suspend fun publishSnapshots() {
        // The Hilt entry point is looked up from the application context on every publish.
        val entryPoint = EntryPointAccessors.fromApplication(
            context.applicationContext,
            NudgeWidgetEntryPoint::class.java,
        )
        val snapshotStore = entryPoint.widgetSnapshotStore()

        // Three separate reads. A per-domain failure must not take down the
        // other two, so each runs inside its own try/catch: the failing
        // widget keeps rendering its last snapshot, and the next refresh
        // cycle retries.
        try {
            // The read and its publish share one try. A failed read therefore publishes nothing,
            // and the previous snapshot stays.
            val today = WidgetReads.today(entryPoint)
            snapshotStore.publishToday(today)
        } catch (t: Throwable) {
            Log.w(TAG, "today read failed", t)
        }

        try {
            val topBlocked = WidgetReads.topBlocked(entryPoint)
            snapshotStore.publishTopBlocked(topBlocked)
        } catch (t: Throwable) {
            Log.w(TAG, "top-blocked read failed", t)
        }

        try {
            val protection = WidgetReads.protection(entryPoint)
            snapshotStore.publishProtection(protection)
        } catch (t: Throwable) {
            Log.w(TAG, "protection read failed", t)
        }
    }

    /** Consumes the conflated [eventRefreshes] trigger, one refresh per pending signal. */
    private suspend fun runEventRefreshes() {
        // A signal sent while a push runs is held as one pending tick. A burst of events leads to
        // at most one more push.
        for (tick in eventRefreshes) {
            pushAll("usageEvent")
        }
    }

    // -----------------------------------------------------------------------
    // Push triggers
    // -----------------------------------------------------------------------

    private suspend fun observePreferences() {
        // Distinct combine of every preference-derived gating flag the
        // protection widget reads; any change re-pushes every widget.
        combine(
            preferences.isGlobalEnabled,
            preferences.protectionDegraded,
            preferences.isStrictModeEnabled,
            preferences.nukeState.map { it != NukeState.CLEAR },
        ) { globalEnabled, degraded, strictMode, nukeActive ->
            listOf(globalEnabled, degraded, strictMode, nukeActive)
        }
            .distinctUntilChanged()
            .collect { pushAll("protection") }
    }

    /**
     * trySend on a conflated channel never suspends, so this collector never waits for a refresh
     * to finish.
     */
    private suspend fun observeUsageEvents() {
        // Every new event id signals the conflated trigger; the consumer
        // collapses bursts.
        usageRepository.usageEventDao.observeLatestEventId()
            .distinctUntilChanged()
            .collect { eventRefreshes.trySend(Unit) }
    }
}
