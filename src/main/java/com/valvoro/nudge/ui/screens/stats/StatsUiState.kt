package com.valvoro.nudge.ui.screens.stats

import android.graphics.drawable.Drawable
import com.valvoro.nudge.ui.screens.stats.charts.DayData
import com.valvoro.nudge.ui.screens.stats.charts.TrendDay

/** The stats screen for the selected day and the week that ends with the week's last day. */
data class StatsUiState(
    val dateLabel: String = "Today",
    val weekRangeLabel: String = "",
    val canGoForward: Boolean = false,
    val isToday: Boolean = true,
    val weeklyData: List<DayData> = emptyList(),
    val selectedDayIndex: Int = 6,
    val trendData: List<TrendDay> = emptyList(),
    val selectedDayBlocked: Int = 0,
    val selectedDayWalkedAway: Int = 0,
    val appStats: List<AppUsageStat> = emptyList(),
    val streakDays: Int = 0,
    val hourlyMs: List<Long> = List(24) { 0L },
    val hasUsagePermission: Boolean = false,
    val totalFormatted: String = "--",
    val weekTotalFormatted: String = "--",
)

/** One app's screen time on the selected day; fraction is its share of the day's top app. */
data class AppUsageStat(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val totalMs: Long,
    val formatted: String,
    val fraction: Float,
)

/** One app's screen time and nudges for the selected day, with its all-time nudge counts. */
data class AppDetailUiState(
    val packageName: String = "",
    val appName: String = "",
    val dateLabel: String = "Today",
    val canGoForward: Boolean = false,
    val isToday: Boolean = true,
    val todayFormatted: String = "--",
    val weekTotalFormatted: String = "--",
    val weekRangeLabel: String = "",
    val hourlyMs: List<Long> = List(24) { 0L },
    val blockedCountToday: Int = 0,
    val walkedAwayCountToday: Int = 0,
    val blockedCountTotal: Int = 0,
    val walkedAwayCountTotal: Int = 0,
    val blockModeBreakdown: Map<String, Int> = emptyMap(),
)
