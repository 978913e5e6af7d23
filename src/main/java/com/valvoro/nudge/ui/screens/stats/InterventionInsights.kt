package com.valvoro.nudge.ui.screens.stats

/** Derived aggregations shown on the stats screen. */
data class InterventionInsights(
    val todayCount: Int,
    val last7DaysCount: Int,
    val last30DaysCount: Int,
    val rangeTotal: Int,
    /** Count per hour of day. */
    val hourOfDayCounts: List<Int>,
    val peakHour: Int?,
    /** Count per weekday. */
    val dayOfWeekCounts: List<Int>,
    val peakDayOfWeek: Int?,
    val dailySeries: List<DailyCount>,
    val topApps: List<InsightsCalculator.TopBlockedApp>,
    val heatmap: List<List<Int>>
)
