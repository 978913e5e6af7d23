/*
 * Turns a week of usage events, or precomputed per-day totals, into seven chart points ordered
 * oldest day first, each labelled with a short weekday name. Both builders walk daysAgo from 6
 * down to 0, take each day's start from TimeTracker, and label it through the shared getDayLabel.
 */
package com.valvoro.nudge.ui.screens.stats

import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.db.entity.isShownConfrontation
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.ui.screens.stats.charts.DayData
import com.valvoro.nudge.ui.screens.stats.charts.TrendDay
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * Builds weekly trend and usage aggregates for the stats screen.
 */
class StatsCalculator(timeTracker: TimeTracker) {

    /** Build 7-day trend data points (events shown, changed mind) using local day boundaries. */
    fun buildTrendData(now: Long, weekEvents: List<UsageEvent>): ArrayList<TrendDay> =
        buildList(7) {
            // Counting down puts the day six days before now at index 0 and today last.
            for (daysAgo in 6 downTo 0) {
                val dayStart = TimeTracker.startOfDayDaysBefore(daysAgo, now)
                val dayEnd = TimeTracker.startOfDayDaysBefore(daysAgo - 1, now)
                // The range excludes dayEnd, so an event stamped exactly on a boundary counts only
                // for the later day.
                val dayEvents = weekEvents.filter { it.timestamp in dayStart until dayEnd }

                add(
                    TrendDay(
                        label = getDayLabel(dayStart),
                        blockedCount = dayEvents.count(UsageEvent::isShownConfrontation),
                        walkedAwayCount = dayEvents.count(UsageEvent::userChangedMind),
                    ),
                )
            }
        }.let(::ArrayList)

    /** Build 7-day weekly bar chart data from pre-computed daily totals (oldest to newest). */
    fun buildWeeklyDataFromTotals(now: Long, dailyTotals: List<Long>): ArrayList<DayData> =
        buildList(7) {
            for (daysAgo in 6 downTo 0) {
                add(
                    DayData(
                        label = getDayLabel(TimeTracker.startOfDayDaysBefore(daysAgo, now)),
                        totalMs = dailyTotals.getOrElse(7 - 1 - daysAgo) { 0L },
                    ),
                )
            }
        }.let(::ArrayList)

    companion object {
        @JvmStatic
        fun getDayLabel(timestamp: Long): String {
            // Labels follow the device's default time zone, so the same timestamp can get a
            // different weekday on another device.
            val calendar = Calendar.getInstance(TimeZone.getDefault()).apply {
                timeInMillis = timestamp
            }
            return when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> "Mon"
                Calendar.TUESDAY -> "Tue"
                Calendar.WEDNESDAY -> "Wed"
                Calendar.THURSDAY -> "Thu"
                Calendar.FRIDAY -> "Fri"
                Calendar.SATURDAY -> "Sat"
                Calendar.SUNDAY -> "Sun"
                else -> ""
            }
        }
    }
}
