/*
 * Turns stored usage events into the statistics shown on the interventions screen. Three flows
 * feed one combine: the events since the 30-day start, the selected range and the all-time shown
 * count. Whenever any of them emits, buildUiState counts the shown events and asks the calculator
 * for peaks and per-app totals. It also resolves the names and icons of the top apps. The result
 * is shared in viewModelScope as a StateFlow that starts with an empty placeholder whose isLoading
 * is true.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.UsageRepository
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class InterventionsViewModel(
    usageRepository: UsageRepository,
    private val installedAppsRepository: InstalledAppsRepository,
    private val calculator: InsightsCalculator,
) : ViewModel() {

    /**
     * Wall-clock milliseconds; it is read once when the event query is built and again on every
     * rebuild.
     */
    private val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Starts at THIRTY_DAYS to match the placeholder state's range.
     */
    private val _range = MutableStateFlow(InsightsRange.THIRTY_DAYS)

    /** Picks the range the screen shows. */
    fun setRange(range: InsightsRange) {
        // MutableStateFlow ignores an equal value, so picking the current range again triggers no
        // rebuild.
        _range.value = range
    }

    /**
     * The event query's start is computed once, when the view model is built. combine waits until
     * each source has emitted before its first call. WhileSubscribed(2_000) keeps the sources
     * collected for two seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<InterventionsUiState> = combine(
        usageRepository.usageEventDao.getEventsSince(
            InsightsCalculator.rangeStartMs(clock(), ZoneId.systemDefault(), InsightsRange.THIRTY_DAYS)
        ),
        _range,
        usageRepository.usageEventDao.getAllTimeShownCount(),
        ::buildUiState,
    ).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(2_000),
        initialValue = InterventionsUiState(
            range = InsightsRange.THIRTY_DAYS,
            insights = InterventionInsights(
                todayCount = 0,
                last7DaysCount = 0,
                last30DaysCount = 0,
                rangeTotal = 0,
                hourOfDayCounts = List(24) { 0 },
                peakHour = null,
                dayOfWeekCounts = List(7) { 0 },
                peakDayOfWeek = null,
                dailySeries = emptyList(),
                topApps = emptyList(),
                heatmap = List(7) { List(24) { 0 } },
            ),
            allTimeTotal = 0,
            dailyCounts = emptyList(),
            apps = emptyList(),
            isLoading = true,
        ),
    )

    private suspend fun buildUiState(
        events: List<UsageEvent>,
        range: InsightsRange,
        allTimeTotal: Int,
    ): InterventionsUiState {
        val nowMs = clock()
        val zone = ZoneId.systemDefault()
        val nowDate = Instant.ofEpochMilli(nowMs).atZone(zone).toLocalDate()
        // rangeStart bounds only the range-specific tallies; the today, 7-day and 30-day counts
        // use their own starts.
        val rangeStart = InsightsCalculator.rangeStartMs(nowMs, zone, range)
        val todayStart = nowDate.atStartOfDay(zone).toInstant().toEpochMilli()
        val d7Start = InsightsCalculator.rangeStartMs(nowMs, zone, InsightsRange.SEVEN_DAYS)
        val d30Start = InsightsCalculator.rangeStartMs(nowMs, zone, InsightsRange.THIRTY_DAYS)

        val byHour = MutableList(24) { 0 }
        val byDay = MutableList(7) { 0 }
        val heatmap = MutableList(7) { MutableList(24) { 0 } }
        // Slot 13 is today and slot 0 is thirteen days ago.
        val recentDayCounts = MutableList(14) { 0 }

        var todayCount = 0
        var last7Count = 0
        var last30Count = 0
        var rangeTotal = 0

        events.forEach { event ->
            if (calculator.classify(event) != InsightsCalculator.EventKind.SHOWN) return@forEach
            val dt = Instant.ofEpochMilli(event.timestamp).atZone(zone)
            // Events stamped after now are dropped from every tally.
            if (event.timestamp > nowMs) return@forEach

            if (event.timestamp >= todayStart) todayCount++
            if (event.timestamp >= d7Start) last7Count++
            if (event.timestamp >= d30Start) last30Count++

            val daysAgo = ChronoUnit.DAYS.between(dt.toLocalDate(), nowDate).toInt()
            if (daysAgo in 0..13) {
                recentDayCounts[13 - daysAgo]++
            }

            if (event.timestamp >= rangeStart) {
                rangeTotal++
                val hour = dt.hour
                // ISO day values run from Monday 1 to Sunday 7, so dow runs from Monday 0 to
                // Sunday 6.
                val dow = dt.dayOfWeek.value - 1
                byHour[hour]++
                byDay[dow]++
                heatmap[dow][hour]++
            }
        }

        // Int.MAX_VALUE keeps every app here; only the row list below is cut to eight.
        val topAppsAll = calculator.topBlockedApps(
            events,
            rangeStart,
            nowMs,
            Int.MAX_VALUE,
        )
        // Index 0 maps to nowDate minus 13 days, and each entry is stamped with the start of that
        // local day.
        val dailySeries = recentDayCounts.mapIndexed { idx, count ->
            val date = nowDate.minusDays((13 - idx).toLong())
            DailyCount(count, date.atStartOfDay(zone).toInstant().toEpochMilli())
        }

        val insights = InterventionInsights(
            todayCount = todayCount,
            last7DaysCount = last7Count,
            last30DaysCount = last30Count,
            rangeTotal = rangeTotal,
            hourOfDayCounts = byHour,
            peakHour = calculator.peakIndex(byHour),
            dayOfWeekCounts = byDay,
            peakDayOfWeek = calculator.peakIndex(byDay),
            dailySeries = dailySeries,
            topApps = topAppsAll,
            heatmap = heatmap.map { it.toList() },
        )

        // insights.topApps keeps the full list, while the screen rows take the first eight with
        // their resolved labels and icons.
        val apps = topAppsAll.take(8).map { stat ->
            val pkg = stat.packageName
            val rawLabel = installedAppsRepository.resolveAppName(pkg)
            InterventionAppRow(
                packageName = pkg,
                label = calculator.appDisplayLabel(pkg, rawLabel),
                icon = installedAppsRepository.resolveIcon(stat.packageName),
                total = stat.total,
                byMode = stat.byMode,
            )
        }

        // dailyCounts always holds the 14 counts of the daily series, oldest first.
        return InterventionsUiState(
            range = range,
            insights = insights,
            allTimeTotal = allTimeTotal,
            dailyCounts = insights.dailySeries.map { it.count },
            apps = apps,
            isLoading = false,
        )
    }
}
