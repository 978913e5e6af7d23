/*
 * Builds the home screen state from streaks, nudge counts, screen-time totals and the week's
 * events. The view model's stats calculator turns the events into trend data and the per-day
 * totals into weekly bars. Its time tracker formats durations as text.
 */
package com.valvoro.nudge.ui.screens.home

import kotlin.collections.sum

internal fun homeUiState(
    viewModel: HomeViewModel,
    currentStreak: Int,
    bestStreak: Int,
    countsSnapshot: HomeViewModel.CountsSnapshot,
    screenTime: HomeViewModel.ScreenTimeSnapshot,
    weekEvents: HomeViewModel.WeekEventsSnapshot,
): HomeUiState {
    val timeTracker = viewModel.timeTracker
    val statsCalculator = viewModel.homeChartsBuilder.statsCalculator
    val trendData = statsCalculator.buildTrendData(screenTime.dayStartMs, weekEvents.events)
    val weeklyData = statsCalculator.buildWeeklyDataFromTotals(screenTime.dayStartMs, screenTime.weeklyTotals)
    // The week total is computed once and feeds both the chart and the week text.
    val weekTotalMs = screenTime.weeklyTotals.sum()
    // Blocked and walked-away totals are sums over the trend entries, so they cover the same span
    // as the trend data.
    val charts = HomeCharts(
        weeklyData,
        trendData,
        weekTotalMs,
        trendData.sumOf { it.blockedCount },
        trendData.sumOf { it.walkedAwayCount },
    )
    // Usage from 1 ms up to just under a minute shows as "< 1m". For example, 45_000 ms gives "<
    // 1m", while 0 and 60_000 go through formatDuration.
    val todayUsageFormatted = if (screenTime.todayMs in 1..<60_000L) "< 1m" else timeTracker.formatDuration(screenTime.todayMs)
    val weekUsageFormatted = timeTracker.formatDuration(weekTotalMs)
    return HomeUiState(
        currentStreak = currentStreak,
        bestStreak = bestStreak,
        nudgesShownToday = countsSnapshot.shownToday,
        resistedToday = countsSnapshot.changedMindToday,
        nudgesShownAllTime = countsSnapshot.allTimeShown,
        resistedAllTime = countsSnapshot.allTimeChangedMind,
        hasUsageStatsPermission = screenTime.hasPermission,
        charts = charts,
        todayUsageFormatted = todayUsageFormatted,
        weekUsageFormatted = weekUsageFormatted,
    )
}
