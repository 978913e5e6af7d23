/*
 * Plain JVM tests of StatsCalculator and InsightsCalculator on hand-built UsageEvent lists.
 * Timestamps are built from a day offset and an hour in the system zone, so day buckets follow
 * local midnight.
 */
package com.valvoro.nudge.ui.stats

import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import com.valvoro.nudge.ui.screens.stats.InsightsRange
import com.valvoro.nudge.ui.screens.stats.StatsCalculator
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class InsightsMathTest {
    private val zone = ZoneId.systemDefault()
    private val today = LocalDate.now(zone)
    /**
     * Epoch millis at the given hour, the given number of local days before today.
     */
    private fun at(daysAgo: Long, hour: Int) =
        today.minusDays(daysAgo).atTime(hour, 0).atZone(zone).toInstant().toEpochMilli()
    /**
     * shown builds a block screen that was displayed with a mode; walked builds a block after
     * which the user changed their mind.
     */
    private fun shown(pkg: String, t: Long, mode: String = "DELAY") = UsageEvent(packageName = pkg, timestamp = t, wasBlocked = true, blockMode = mode)
    private fun walked(pkg: String, t: Long) = UsageEvent(packageName = pkg, timestamp = t, wasBlocked = true, userChangedMind = true)

    @Test
    fun trendBucketsAreLocalDaysOldestFirstWithEmptyDays() {
        val todayStart = today.atStartOfDay(zone).toInstant().toEpochMilli()
        val events = listOf(
            shown("a", at(0, 1)), shown("a", at(0, 23)), walked("a", at(0, 9)),
            shown("b", at(2, 0)), walked("b", at(6, 12)),
            // Before the week: left out.
            shown("a", at(7, 12)),
        )
        val trend = StatsCalculator(TimeTracker()).buildTrendData(todayStart, events)
        // Index 6 is today, which holds 2 shown events at 1:00 and 23:00. Index 4 is two days ago.
        // Walk-aways land only in walkedAwayCount, and the event from seven days ago falls outside
        // the buckets.
        assertEquals(listOf(0, 0, 0, 0, 1, 0, 2), trend.map { it.blockedCount })
        assertEquals(listOf(1, 0, 0, 0, 0, 0, 1), trend.map { it.walkedAwayCount })
        assertEquals(StatsCalculator.getDayLabel(todayStart), trend.last().label)
        val weekly = StatsCalculator(TimeTracker()).buildWeeklyDataFromTotals(todayStart, listOf(1L, 2L))
        // Two totals fill the two oldest days, and the remaining five days are padded with 0.
        assertEquals(listOf(1L, 2L, 0L, 0L, 0L, 0L, 0L), weekly.map { it.totalMs })
    }

    @Test
    fun willpowerCountsRatesHoursAppsAndWeeks() {
        val calc = InsightsCalculator()
        val now = at(0, 22)
        val events = listOf(
            shown("a", at(0, 9)), shown("a", at(1, 9)), walked("a", at(1, 9) + 1),
            shown("b", at(3, 20)), shown("b", at(3, 20) + 1), walked("b", at(3, 20) + 2), walked("b", at(3, 20) + 3),
            // Outside seven days.
            shown("c", at(10, 9)),
            // Opened without a block.
            UsageEvent(packageName = "d", timestamp = at(0, 10)),
        )
        val w = calc.willpower(events, InsightsRange.SEVEN_DAYS, now, zone)
        // There are 4 shown events in range, 3 walk-aways, and 4 - 3 = 1 gave in, so the rate is 3
        // / 4 = 0.75. The unblocked "d" event and the ten-day-old "c" event are not counted.
        assertEquals(listOf(4, 3, 1), listOf(w.attempts, w.walkAways, w.gaveIn))
        assertEquals(0.75f, w.walkAwayRate, 0.001f)
        // Hour 20 has 2 shown and 2 walked away; hour 9 has 2 shown and only 1 walked away.
        assertEquals(20, w.strongestHour)
        assertEquals(9, w.weakestHour)
        // "b" walked away from every block, so it ranks first; "a" has 1 walk-away in 2 blocks,
        // giving 0.5.
        assertEquals(listOf("b", "a"), w.apps.map { it.packageName })
        assertEquals(0.5f, w.apps[1].rate, 0.001f)
        assertEquals(1, w.weeks.size)
        assertEquals(3, w.weeks[0].walkAways)
        assertEquals("75%", calc.formatPercent(w.walkAwayRate))

        // With no events, the rate is 0 and there is no strongest hour. The thirty-day range still
        // yields 5 week buckets.
        val start = calc.willpower(emptyList(), InsightsRange.THIRTY_DAYS, now, zone)
        assertEquals(0f, start.walkAwayRate, 0f)
        assertNull(start.strongestHour)
        assertEquals(5, start.weeks.size)
        // The range starts at midnight 29 days back, so it covers 30 days including today.
        assertEquals(
            today.minusDays(29).atStartOfDay(zone).toInstant().toEpochMilli(),
            InsightsCalculator.rangeStartMs(now, zone, InsightsRange.THIRTY_DAYS),
        )
    }

    @Test
    fun topBlockedAppsRankShownBlocksByModeAndPeakNeedsACount() {
        val calc = InsightsCalculator()
        val events = listOf(
            shown("a", 10, "HOLD"), shown("b", 11), shown("b", 12, "HOLD"), shown("b", 13),
            walked("a", 14), shown("a", 500),
        )
        // The window 0 to 100 leaves out the event at 500, and walk-aways are not counted as
        // blocks. That leaves "b" with 3 (DELAY 2, HOLD 1) ahead of "a" with 1, and a limit of 1
        // returns only "b".
        val top = calc.topBlockedApps(events, 0, 100, 5)
        assertEquals(listOf("b", "a"), top.map { it.packageName })
        assertEquals(mapOf("DELAY" to 2, "HOLD" to 1), top[0].byMode)
        assertEquals(1, calc.topBlockedApps(events, 0, 100, 1).size)
        // Tied maxima give the first index. An all-zero list has no peak.
        assertEquals(2, calc.peakIndex(listOf(0, 1, 3, 3)))
        assertNull(calc.peakIndex(listOf(0, 0)))
        // A blank label falls back to the package name.
        assertEquals("pkg", calc.appDisplayLabel("pkg", " "))
    }
}
