package com.valvoro.nudge.ui.widget

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.domain.engine.TimeTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The only place widget state is read from the data layer. Each read takes the current value
 * of its sources off the main thread and returns a ready-to-render snapshot.
 */
object WidgetReads {

    /** Top blocked apps together with their icons, keyed by package name. */
    data class TopBlockedRead(
        val snapshot: WidgetSnapshot.TopBlocked,
        val icons: Map<String, Bitmap>,
    ) {
        companion object {
            /**
             * Placeholder with no apps and no icons, for use before any read succeeds.
             */
            val EMPTY = TopBlockedRead(WidgetSnapshot.TopBlocked.EMPTY, emptyMap())
        }
    }

    /** Protection toggle, degraded flag, strict mode and nuke state. */
    suspend fun protection(deps: NudgeWidgetEntryPoint): WidgetSnapshot.Protection = withContext(Dispatchers.IO) {
        val preferences = deps.nudgePreferences()
        // Read each Flow's current value.
        val enabled = preferences.isGlobalEnabled.first()
        val degraded = preferences.protectionDegraded.first()
        val strict = preferences.isStrictModeEnabled.first()
        val nuke = preferences.nukeState.first()
        android.util.Log.d("NudgeWidgetUpdater", "protection read: enabled=$enabled degraded=$degraded strict=$strict nuke=${nuke.active}")
        // degraded is forced false when protection is off, so the snapshot never carries a
        // degraded flag that state would ignore anyway.
        WidgetSnapshot.Protection(
            enabled = enabled,
            degraded = enabled && degraded,
            strictModeEnabled = strict,
            nukeActive = nuke.active,
        )
    }

    /**
     * Screen time and counters for the current local day.
     */
    suspend fun today(deps: NudgeWidgetEntryPoint): WidgetSnapshot.Today = withContext(Dispatchers.IO) {
        // Start of the local calendar day — snapshot once so both days-counters share
        // the same window even if the clock ticks across midnight mid-call.
        val startOfToday = TimeTracker.startOfToday()
        // Both bounds derive from the one startOfToday value, so the count window cannot straddle
        // two different clock reads.
        val userDayStart = TimeTracker.startOfDayDaysBefore(-1, startOfToday)

        val screenTimeProvider = deps.screenTimeProvider()
        val usageRepository = deps.usageRepository()

        // Today's screen time, summed over all apps.
        val weeklyRecords = screenTimeProvider.getWeeklyUsage(startOfToday)
        // The weekly read is reduced to the single bucket for startOfToday; other days are
        // ignored.
        val todayMs = weeklyRecords.perAppOn(startOfToday).values.sum()
        // Sub-minute but non-zero usage shows as "< 1m".
        val screenTime = if (todayMs in 1L until 60_000L) "< 1m" else TimeTracker.formatDuration(todayMs)
        // first() takes the count's current value rather than observing further changes.
        val shown = usageRepository.getShownCount(startOfToday, userDayStart).first()
        val walkedAway = usageRepository.getChangedMindCount(startOfToday, userDayStart).first()
        // Only checks the permission, never requests it; without it the screen time shows "--".
        val hasPermission = ScreenTimeProvider.hasUsageAccess(screenTimeProvider.context)
        // Counts are clamped to zero, so a negative repository count renders as 0.
        WidgetSnapshot.Today(
            screenTime = if (hasPermission) screenTime else "--",
            blocked = shown.coerceAtLeast(0),
            walkedAway = walkedAway.coerceAtLeast(0),
            hasUsagePermission = hasPermission,
        )
    }

    /**
     * Today's most blocked apps (blocks shown, walk-aways not counted), with their labels and
     * icons from the package manager; an app that is gone keeps its package name and no icon.
     */
    suspend fun topBlocked(deps: NudgeWidgetEntryPoint): TopBlockedRead = withContext(Dispatchers.IO) {
        val startOfToday = TimeTracker.startOfToday()
        val events = deps.usageRepository().getEventsSince(startOfToday).first()
        val counts = events
            .filter { it.wasBlocked && !it.userChangedMind }
            .groupingBy { it.packageName }
            .eachCount()
        val pm = deps.screenTimeProvider().context.packageManager
        val labels = HashMap<String, String>()
        val icons = HashMap<String, Bitmap>()
        for (pkg in counts.keys) {
            try {
                val info = pm.getApplicationInfo(pkg, 0)
                labels[pkg] = pm.getApplicationLabel(info).toString()
                icons[pkg] = pm.getApplicationIcon(info).toBitmap(ICON_PX, ICON_PX)
            } catch (_: PackageManager.NameNotFoundException) {
                Log.d("NudgeWidgetUpdater", "top blocked: $pkg not installed")
            }
        }
        val snapshot = WidgetSnapshotMapper.INSTANCE.topBlocked(counts, labels)
        TopBlockedRead(snapshot, icons.filterKeys { key -> snapshot.apps.any { it.packageName == key } })
    }

    /** Icons are drawn at 24dp; this is enough pixels for that on dense screens. */
    private const val ICON_PX = 96
}
