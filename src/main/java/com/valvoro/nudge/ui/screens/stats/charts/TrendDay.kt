package com.valvoro.nudge.ui.screens.stats.charts

/** One day of the nudge trend: blocks shown and walk-aways. */
data class TrendDay(
    val label: String,
    val blockedCount: Int,
    val walkedAwayCount: Int,
)
