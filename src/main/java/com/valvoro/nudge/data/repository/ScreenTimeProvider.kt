package com.valvoro.nudge.data.repository

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.usage.WeeklyUsage

/**
 * Screen time read from the system's usage events (needs usage access; without it every read is
 * empty).
 */
class ScreenTimeProvider(
    val context: Context,
    private val timeTracker: TimeTracker,
) {

    /** Foreground time of one app and how many times it came to the front. */
    data class SessionStats(val totalMs: Long, val sessionCount: Int)

    /**
     * Per-app foreground time and sessions between [startMs] and [endMs]. A session runs from an
     * activity resume to the app's next pause; one still open at [endMs] counts up to [endMs].
     */
    fun getPerAppSessionStats(startMs: Long, endMs: Long): Map<String, SessionStats> {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
            ?: return emptyMap()
        val events = manager.queryEvents(startMs, endMs) ?: return emptyMap()
        val openedAt = HashMap<String, Long>()
        val totals = HashMap<String, Long>()
        val sessions = HashMap<String, Int>()
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            val pkg = event.packageName ?: continue
            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> openedAt.putIfAbsent(pkg, event.timeStamp)
                UsageEvents.Event.ACTIVITY_PAUSED -> {
                    val from = openedAt.remove(pkg) ?: continue
                    totals[pkg] = (totals[pkg] ?: 0L) + (event.timeStamp - from)
                    sessions[pkg] = (sessions[pkg] ?: 0) + 1
                }
            }
        }
        for ((pkg, from) in openedAt) {
            totals[pkg] = (totals[pkg] ?: 0L) + (endMs - from)
            sessions[pkg] = (sessions[pkg] ?: 0) + 1
        }
        return totals.mapValues { (pkg, ms) -> SessionStats(ms, sessions[pkg] ?: 0) }
    }

    /**
     * Per-app foreground ms for each of the seven days ending with the day that starts at
     * [dayStart], oldest first; today counts up to now.
     */
    fun getWeeklyUsage(dayStart: Long): WeeklyUsage {
        val now = System.currentTimeMillis()
        val starts = ArrayList<Long>()
        val perDay = ArrayList<Map<String, Long>>()
        for (daysBack in 6 downTo 0) {
            val start = timeTracker.startOfDayDaysBefore(daysBack, dayStart)
            val end = minOf(timeTracker.startOfDayDaysBefore(daysBack - 1, dayStart), now)
            starts += start
            perDay += if (end > start) getPerAppSessionStats(start, end).mapValues { it.value.totalMs } else emptyMap()
        }
        return WeeklyUsage(starts, perDay)
    }

    companion object {
        fun hasUsageAccess(context: Context): Boolean = com.valvoro.nudge.util.hasUsageAccess(context)
    }
}
