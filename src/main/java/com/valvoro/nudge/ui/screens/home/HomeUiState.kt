package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.ui.screens.stats.charts.DayData
import com.valvoro.nudge.ui.screens.stats.charts.TrendDay

/** The week at a glance: screen time per day, nudges per day and their sums. */
data class HomeCharts(
    val weeklyData: List<DayData> = emptyList(),
    val trendData: List<TrendDay> = emptyList(),
    val weekTotalMs: Long = 0L,
    val blockedSum: Int = 0,
    val walkedAwaySum: Int = 0,
)

/** Built by homeUiState; the defaults stand until the first snapshots arrive. */
data class HomeUiState(
    val currentStreak: Int = 0,
    val bestStreak: Int = 0,
    val nudgesShownToday: Int = 0,
    val resistedToday: Int = 0,
    val nudgesShownAllTime: Int = 0,
    val resistedAllTime: Int = 0,
    val hasUsageStatsPermission: Boolean = false,
    val charts: HomeCharts = HomeCharts(),
    val todayUsageFormatted: String = "--",
    val weekUsageFormatted: String = "--",
    val topBlocked: List<TopBlockedApp> = emptyList(),
)
