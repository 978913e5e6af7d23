package com.valvoro.nudge.ui.screens.stats

import com.valvoro.nudge.data.db.entity.UsageEvent
import java.time.Instant
import java.time.ZoneId
import kotlin.math.roundToInt

/**
 * The insight math over the usage events journal: what each event is, the most blocked apps, and
 * the willpower figures (walk-aways against giving in) by hour, app and week.
 */
class InsightsCalculator {

    /** What a usage event records. */
    enum class EventKind { SHOWN, WALKED_AWAY, OTHER }

    /** One app's blocks in a window, split by the block mode that was shown. */
    data class TopBlockedApp(
        val packageName: String,
        val total: Int,
        val byMode: Map<String, Int>,
    )

    /** A block shown that the person did not walk away from; a walk-away is its own event. */
    fun classify(event: UsageEvent): EventKind = when {
        event.userChangedMind -> EventKind.WALKED_AWAY
        event.wasBlocked -> EventKind.SHOWN
        else -> EventKind.OTHER
    }

    /** Apps by blocks shown between [weekStartMs] and [todayStart], most first, at most [topN]. */
    fun topBlockedApps(
        events: List<UsageEvent>,
        weekStartMs: Long,
        todayStart: Long,
        topN: Int,
    ): List<TopBlockedApp> =
        events
            .filter { classify(it) == EventKind.SHOWN && it.timestamp in weekStartMs..todayStart }
            .groupBy { it.packageName }
            .map { (pkg, appEvents) ->
                TopBlockedApp(
                    packageName = pkg,
                    total = appEvents.size,
                    byMode = appEvents.groupingBy { it.blockMode ?: "UNKNOWN" }.eachCount(),
                )
            }
            .sortedByDescending { it.total }
            .take(topN)

    /** Index of the largest count, or null when every count is 0. */
    fun peakIndex(counts: List<Int>): Int? {
        val max = counts.maxOrNull() ?: return null
        return if (max > 0) counts.indexOf(max) else null
    }

    /** The app's label, or its package name when it has none. */
    fun appDisplayLabel(packageName: String, label: String?): String =
        label?.takeIf { it.isNotBlank() } ?: packageName

    /** A rate of 0..1 as a whole percent, e.g. 0.425 gives "43%". */
    fun formatPercent(rate: Float): String = "${(rate * 100).roundToInt()}%"

    /** Walk-aways against blocks shown over [range], by hour of day, app and week. */
    fun willpower(
        events: List<UsageEvent>,
        range: InsightsRange,
        now: Long,
        zone: ZoneId,
    ): WillpowerInsights {
        val start = rangeStartMs(now, zone, range)
        val inRange = events.filter { it.timestamp in start..now }

        val hours = (0 until 24).map { hour ->
            val hourEvents = inRange.filter { Instant.ofEpochMilli(it.timestamp).atZone(zone).hour == hour }
            val (attempts, walkAways) = tally(hourEvents)
            HourResistance(hour, attempts, walkAways, rateOf(attempts, walkAways))
        }
        val triedHours = hours.filter { it.attempts > 0 }

        val apps = inRange.groupBy { it.packageName }.map { (pkg, appEvents) ->
            val (attempts, walkAways) = tally(appEvents)
            AppResistance(pkg, attempts, walkAways, (attempts - walkAways).coerceAtLeast(0), rateOf(attempts, walkAways))
        }.filter { it.attempts > 0 || it.walkAways > 0 }.sortedByDescending { it.walkAways }

        // Weeks of seven days counted back from the range start, oldest first.
        val weeks = (0 until (range.days + 6) / 7).map { week ->
            val weekStart = Instant.ofEpochMilli(start).atZone(zone).plusDays(week * 7L).toInstant().toEpochMilli()
            val weekEnd = Instant.ofEpochMilli(weekStart).atZone(zone).plusDays(7).toInstant().toEpochMilli()
            val (attempts, walkAways) = tally(inRange.filter { it.timestamp >= weekStart && it.timestamp < weekEnd })
            WeekResistance(weekStart, attempts, walkAways, rateOf(attempts, walkAways))
        }

        val (attempts, walkAways) = tally(inRange)
        return WillpowerInsights(
            attempts = attempts,
            walkAways = walkAways,
            gaveIn = (attempts - walkAways).coerceAtLeast(0),
            walkAwayRate = rateOf(attempts, walkAways),
            hours = hours,
            strongestHour = triedHours.maxByOrNull { it.rate }?.hour,
            weakestHour = triedHours.minByOrNull { it.rate }?.hour,
            apps = apps,
            weeks = weeks,
        )
    }

    /** Blocks shown and walk-aways among [events]. */
    private fun tally(events: List<UsageEvent>): Pair<Int, Int> {
        val kinds = events.map(::classify)
        return kinds.count { it == EventKind.SHOWN } to kinds.count { it == EventKind.WALKED_AWAY }
    }

    /** Share of blocks walked away from, 0 when nothing was shown, at most 1. */
    private fun rateOf(attempts: Int, walkAways: Int): Float =
        if (attempts > 0) (walkAways.toFloat() / attempts).coerceAtMost(1f) else 0f

    companion object {
        /** Local midnight of the first day of [range], the range ending today. */
        @JvmStatic
        fun rangeStartMs(now: Long, zone: ZoneId, range: InsightsRange): Long =
            Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
                .minusDays(range.days - 1L)
                .atStartOfDay(zone).toInstant().toEpochMilli()
    }
}

/** One app's blocks shown, walk-aways and give-ins. */
data class AppResistance(
    val packageName: String,
    val attempts: Int,
    val walkAways: Int,
    val gaveIn: Int,
    val rate: Float,
)

/** One week's blocks shown and walk-aways, from its first day's start. */
data class WeekResistance(
    val weekStartMs: Long,
    val attempts: Int,
    val walkAways: Int,
    val rate: Float,
)
