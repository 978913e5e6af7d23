package com.valvoro.nudge.ui.screens.stats

/** Derived aggregations shown on the stats screen. */
data class InterventionInsights(
    val todayTotal: Int,
    val weekTotal: Int,
    val monthTotal: Int,
    val rangeTotal: Int,
    /** Count per hour of day. */
    val hourly: ArrayList<Int>,
    val peakHour: Int?,
    /** Count per weekday. */
    val weekday: ArrayList<Int>,
    val peakWeekday: Int?,
    val dailySeries: List<DailyCount>,
    val apps: List<InterventionAppRow>,
    val heatmap: ArrayList<Int>
)
